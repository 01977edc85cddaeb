/*
 * Click listener that does nothing; showWelcome attaches it to the welcome overlay so that the
 * overlay swallows taps.
 */
package com.EldaLio.sdk;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    public void onClick(View view)
    {
        // no-op
    }
}
