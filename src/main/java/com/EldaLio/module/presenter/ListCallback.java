/*
 * Receives a list page response for ListPresenter, parses it as a ListResponse and copies its item
 * array into an ArrayList for the view's showList; a failed request goes to showError instead.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.ListItem;
import com.EldaLio.net.model.ListResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

class ListCallback implements ResponseCallback<String> {

    final ListPresenter presenter;

    ListCallback(ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        ListResponse holdersResponse = gson.fromJson(data, ListResponse.class);
        ListItem[] results = holdersResponse.getItems();
        // The copy keeps the array order, and an empty array yields an empty list, so the view
        // still receives showList.
        ArrayList<ListItem> list = new ArrayList<>();
        for (ListItem result : results) {
            list.add(result);
        }
       presenter.view.showList(list);
    }
}
