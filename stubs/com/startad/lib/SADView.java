// Stand-in for the StartAd banner, an ad service that no registry serves. It shows and fetches no
// ad: it keeps the app id and the language of the last loadAd, and carries that language through
// the activity's saved state.
package com.startad.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class SADView extends View {

    private static final String LANGUAGE_KEY = "com.startad.lib.SADView.language";

    private final String appId;
    private String language;

    public SADView(Context context, String appId) {
        super(context);
        this.appId = appId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad is shown, so the banner takes no height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(String language) {
        this.language = language;
    }

    public void destroy() {
        language = null;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(LANGUAGE_KEY, language);
    }

    public void restoreInstanceState(Bundle savedState) {
        language = savedState.getString(LANGUAGE_KEY, language);
    }
}
