/*
 * Read-only page showing the channel agent, the fused channel agent and the SDK version, all taken
 * from GameSdk when the view is built. Nothing refreshes them afterwards, and unlike the other
 * account pages this one hides the back button in the title bar.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.module.BackHandler;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.ResourceUtils;

/**
 * 联运信息：清单 meta-data 中的渠道 okAgent、融合渠道 okFuseAgent，以及 SDK 版本。
 */
public class UnionInfoFragment extends BackHandler {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_union_info"), container, false);
        TextView agentText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_union_info_agent"));
        TextView fuseAgentText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_union_info_fuse_agent"));
        TextView versionText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_union_info_version"));

        // Read once per view creation; a changed value only appears after the view is rebuilt.
        agentText.setText(GameSdk.getInstance().getAgent(getActivity()));
        fuseAgentText.setText(GameSdk.getInstance().getFuseAgent(getActivity()));
        versionText.setText(GameSdk.getInstance().getVersion());

        ((BaseAccountActivity) getActivity()).setTitleText("联运信息");
        ((BaseAccountActivity) getActivity()).setBackVisible(false);
        return view;
    }
}
