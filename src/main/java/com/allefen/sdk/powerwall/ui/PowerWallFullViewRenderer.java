/*
 * Shows PowerWall cards full-screen and builds the PowerWall settings card inside views that the
 * caller supplies. renderFullView clears the frame, shows the back controls, picks a WebView
 * builder by card type and schedules the caller's callback. destroy undoes this: it removes and
 * destroys the WebView, restores the close label and hides the group. renderSettingsCard fills the
 * body with a switch bound to the opt-in flag and a dismiss text; clicking the text sends two
 * insight events, tears down the body and asks the feed listener to start PowerWall again. The
 * class keeps no per-view state, so one shared instance serves every caller.
 */
package com.allefen.sdk.powerwall.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.allefen.sdk.R;
import com.allefen.sdk.powerwall.PowerWall;
import com.allefen.sdk.powerwall.PowerWallOptInUtil;
import com.allefen.sdk.util.Util;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Logger;
import com.xom.kinesis.event.InsightEvent;
import com.xom.kinesis.event.Insights;

public class PowerWallFullViewRenderer {

    private static final String LOG_TAG = PowerWallFullViewRenderer.class.getName();

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance
     * that getInstance hands out.
     */
    private static final PowerWallFullViewRenderer powerWallFullViewRenderer = new PowerWallFullViewRenderer();

    private PowerWallFullViewRenderer() {
    }

    public static PowerWallFullViewRenderer getInstance() {
        return powerWallFullViewRenderer;
    }

    /**
     * Every passed view is made visible and the back label is set before the card is looked at, so
     * they stay shown even when no full view is added.
     */
    public void renderFullView(final Context mContext, final PowerWallCard card, final ViewGroup frameLayout, final TextView closeTxt, final LinearLayout backFuncLayout, final RelativeLayout powerWallBody, final TaskManager.Callback2<Void> callback) {
        // Clearing first leaves the frame with at most one child, which destroy relies on when it
        // reads child 0.
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.VISIBLE);
        backFuncLayout.setVisibility(View.VISIBLE);
        powerWallBody.setVisibility(View.VISIBLE);
        closeTxt.setVisibility(View.VISIBLE);
        closeTxt.setText(R.string.command_back);
        // Enum valueOf throws IllegalArgumentException when the card's type names no
        // PowerWallCardType constant, after the visibility changes above have already happened.
        PowerWallCardType cardType = PowerWallCardType.valueOf(card.getType());

        switch (cardType) {
            case News:
                // The cast assumes a card of type News is a NewsCard; any other class would throw
                // ClassCastException here, and the Game branch makes the same assumption about
                // GameCard.
                NewsCard newsCard = (NewsCard) card;
                View newsView = getFullNewsView(mContext, newsCard);
                frameLayout.addView(newsView);
                break;
            case Game:
                GameCard gameCard = (GameCard) card;
                View gameView = getFullGamesView(mContext, gameCard);
                frameLayout.addView(gameView);
                break;
            // Other card types leave the frame empty but visible, and the delayed callback is
            // still scheduled.
            default:
                break;
        }

        // execute callback after a second
        TaskManager.executeDelayed(LOG_TAG, LOG_TAG, () -> {
            // The callback is optional; when given, it receives true and two nulls whether or not
            // a view was added.
            if (callback != null)
                callback.execute(true, null, null);
        }, 1000L);
    }

    //Returns Full Game view
    private View getFullGamesView(Context context, GameCard card) {
        // A fresh WebView is built on each call, so nothing carries over from an earlier card; its
        // settings match getFullNewsView line for line.
        WebView gameView = new WebView(context);
        gameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // clearCache(true) also deletes disk cache files, and with LOAD_NO_CACHE below, each load
        // goes to the network.
        gameView.clearCache(true);
        gameView.clearHistory();
        gameView.getSettings().setJavaScriptEnabled(true);
        // Scale 1 together with overview mode and a wide viewport makes the page open zoomed out
        // to fit its full width in the view.
        gameView.setInitialScale(1);
        gameView.getSettings().setLoadWithOverviewMode(true);
        gameView.getSettings().setUseWideViewPort(true);
        gameView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gameView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // URLs to another app.
        gameView.setWebViewClient(new WebViewClient());
        gameView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gameView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Loading starts before the view is attached; renderFullView adds it to the frame right
        // after this method returns.
        gameView.loadUrl(card.getUrl());

        // Hardware layers are used from API 19 (KITKAT) up, software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            gameView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            gameView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return gameView;

    }

    //Returns Full News view
    private View getFullNewsView(Context context, NewsCard card) {
        // Configured exactly like the game view; only the card class that supplies the URL
        // differs.
        WebView newsView = new WebView(context);
        newsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newsView.clearCache(true);
        newsView.clearHistory();
        newsView.getSettings().setJavaScriptEnabled(true);
        newsView.setInitialScale(1);
        newsView.getSettings().setLoadWithOverviewMode(true);
        newsView.getSettings().setUseWideViewPort(true);
        newsView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        newsView.getSettings().setDomStorageEnabled(true);
        newsView.setWebViewClient(new WebViewClient());
        newsView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        newsView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        newsView.loadUrl(card.getUrl());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            newsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return newsView;
    }


    //Destroy frame layout and reset close button
    public void destroy(final ViewGroup frameLayout, final TextView closeTxt) {
        // Also used on powerWallBody by the settings dismiss path. It hides the group with GONE
        // and resets the label that renderFullView set to "back". A card's WebView is destroyed
        // once removed.
        View fullView = frameLayout.getChildAt(0);
        // The child is read before this removal because afterwards getChildAt(0) returns null and
        // the WebView could no longer be destroyed.
        frameLayout.removeAllViews();
        if (fullView instanceof WebView) {
            ((WebView) fullView).destroy();
        }
        frameLayout.invalidate();
        closeTxt.setText(R.string.close);
        // GONE also frees the layout space, undoing the VISIBLE that renderFullView and
        // renderSettingsCard set.
        frameLayout.setVisibility(View.GONE);
    }

    //Render Powerwall Settings card
    public void renderSettingsCard(Context mContext, RelativeLayout powerWallBody, final PowerWallFeedAdapter.FeedCallBackListener feedCallBackListener, TextView closeTxt) {
        // Whatever the body held before is removed so that it holds only the settings layout.
        powerWallBody.removeAllViews();
        powerWallBody.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent and attached by addView at the end, after its listeners are
        // set.
        final View dynamicView = inflater.inflate(R.layout.powerwall_settings_layout, null, false);

        Switch breakingNewsEnable = dynamicView.findViewById(R.id.breaking_news_check);
        TextView txtSetting = dynamicView.findViewById(R.id.dismissTxt);
        breakingNewsEnable.setClickable(true);
        txtSetting.setClickable(true);
        // The state is set before the listener is attached, so this initial setChecked does not
        // call disablePowerWall.
        breakingNewsEnable.setChecked(PowerWallOptInUtil.isPowerWallEnabled());
        breakingNewsEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            {
                // Turning the switch off disables PowerWall, all of it ("DISABLE ALL"); turning it
                // on enables it again.
                if (!isChecked) {
                    // Disabling goes through disablePowerWall, which sends an insight event and
                    // notifies the listener instead of writing the opt-in flag here the way the
                    // enable branch does.
                    disablePowerWall(true, feedCallBackListener);
                } else {
                    PowerWallOptInUtil.setPowerWallEnabled(true);
                }
            }
        });
        // The dismiss click is wired while the view is still detached; the view is added right
        // after.
        handleDismiss(mContext, feedCallBackListener, txtSetting, powerWallBody, closeTxt);
        powerWallBody.addView(dynamicView);
    }

    //Disable Powerwall
    private void disablePowerWall(boolean disableAll, PowerWallFeedAdapter.FeedCallBackListener feedCallBackListener) {
        Logger.log(LOG_TAG, "disablePowerWall:" + disableAll);
        // Records that the opt-in UI has been shown before the disable event is reported.
        PowerWallOptInUtil.markOptInUiShown(true);

        InsightEvent eventSetting = new InsightEvent("698");
        eventSetting.set("contextid", 146);
        eventSetting.set("type", PowerWall.OverlayInsightParams.Type.Settings.toString());
        // The source is read when the event is built, so it reflects whether the keyguard is
        // locked at that moment.
        eventSetting.set("source", Util.isKeyguardLocked() ? "lockscreen" : "homescreen");
        eventSetting.set("action", disableAll ? "DISABLE ALL" : "DISABLE");
        Insights.send(eventSetting);

        // With a null listener, only the marker and the event take effect.
        if (feedCallBackListener != null) {
            feedCallBackListener.disablePowerWall();
        }
    }

    //Handle Dismiss
    private void handleDismiss(Context mContext, PowerWallFeedAdapter.FeedCallBackListener feedCallBackListener, TextView txtSetting, RelativeLayout powerWallBody, TextView closeTxt) {
        // Each click sends a Done event and then a Dismiss event that share the same name, type,
        // source and mode fields.
        txtSetting.setOnClickListener(v -> {
            Logger.log(LOG_TAG, "handleDismiss");
            InsightEvent doneEvent = new InsightEvent("859");
            doneEvent.set("contextid", 146);
            doneEvent.set("name", PowerWall.OverlayInsightParams.Name.SETTINGS.toString());
            doneEvent.set("type", PowerWall.OverlayInsightParams.Type.Card.toString());
            doneEvent.set("source", Util.isKeyguardLocked() ? "lockscreen" : "homescreen");
            doneEvent.set("action", PowerWall.OverlayInsightParams.Action.Done.toString());
            doneEvent.set("mode", getMode());
            Insights.send(doneEvent);

            InsightEvent event = new InsightEvent("855");
            event.set("contextid", 146);
            event.set("name", PowerWall.OverlayInsightParams.Name.SETTINGS.toString());
            event.set("type", PowerWall.OverlayInsightParams.Type.Card.toString());
            event.set("source", Util.isKeyguardLocked() ? "lockscreen" : "homescreen");
            event.set("action", PowerWall.OverlayInsightParams.Action.Dismiss.toString());
            event.set("mode", getMode());
            Insights.send(event);

            //init ui
            if (null != feedCallBackListener) {
                // With a null listener the events are still sent but the settings card stays on
                // screen; otherwise destroy hides the body and restores the close label before
                // PowerWall is started again.
                destroy(powerWallBody, closeTxt);
                feedCallBackListener.startPowerWall(mContext);
            }
        });
    }

    //Get PowerWall feed mode
    public String getMode() {
        // Fixed value: both insight events above always report the news and game feeds as on.
        return "News:true|Game:true";
    }

}
