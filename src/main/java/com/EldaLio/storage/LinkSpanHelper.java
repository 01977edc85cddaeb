/*
 * Turns parts of a TextView's current text into clickable links, coloured with a colour from
 * resources, through one shared lazily created instance. Each call copies the view's text into a
 * new SpannableStringBuilder and marks the first occurrence of each link text with a span that
 * forwards clicks to the given listener. It then sets LinkMovementMethod so the view delivers taps
 * to those spans, and puts the spanned text back. Every call overwrites the text and spannable
 * fields.
 */
package com.EldaLio.storage;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.common.LApplication;

/**
 * @describe:文字中含有文字链接的帮助类
 */
public class LinkSpanHelper {

    private static LinkSpanHelper instance;
    private SpannableStringBuilder spannable;
    private String text="";

    private LinkSpanHelper(){
    }

    public static LinkSpanHelper getInstance(){
        if (null == instance) {
            synchronized (LinkSpanHelper.class) {
                if (null == instance) {
                    instance = new LinkSpanHelper();
                }
            }
        }
        return instance;
    }

    private class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private OnLinkClickListener listener;

        public LinkSpan(OnLinkClickListener listener){
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onLinkClick(widget);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the default link drawing from super but replaces its colour with the colour
            // resource looked up by name.
            ds.setColor(LApplication.getAppContext().getResources().getColor(ResourceUtils.getColorId(LApplication.getAppContext(),"okgame_theme_blue")));
        }

    }

    public void setLinkSpan(TextView textView,String linkText,OnLinkClickListener listener){
        text = textView.getText().toString();
        spannable = new SpannableStringBuilder(text);
        // Example: the text "Read the terms" with linkText "terms" gives the range 9 to 14. If
        // linkText does not occur, indexOf returns -1 and setSpan rejects the range with an
        // exception.
        spannable.setSpan(new LinkSpan(listener), text.indexOf(linkText), text.indexOf(linkText) + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    public void setDualLinkSpan(TextView textView,String linkText1,LinkSpanHelper.OnLinkClickListener listener1,String linkText2,LinkSpanHelper.OnLinkClickListener listener2){
        text = textView.getText().toString();
        spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new LinkSpan(listener1), text.indexOf(linkText1), text.indexOf(linkText1) + linkText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkSpan(listener2), text.indexOf(linkText2), text.indexOf(linkText2) + linkText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    /**
     * @description:编辑框中文字链接点击回调接口
     **/
    public interface OnLinkClickListener{

        void onLinkClick(View v);
    }
}
