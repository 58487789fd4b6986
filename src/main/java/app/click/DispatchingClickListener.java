package app.click;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bytedance.sdk.openadsdk.activity.single.TTWebsiteActivity;
import com.bytedance.sdk.openadsdk.common.emh;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.G_2;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.s_2;
import com.google.android.exoplayer2.ui.w_2;
import com.google.android.exoplayer2.ui.x_2;
import com.google.android.exoplayer2.ui.z;
import com.google.android.exoplayer2.util.Util;
import com.mbridge.msdk.config.dynamic.baseview.ComponentButton;
import com.mbridge.msdk.config.dynamic.baseview.ComponentFrameLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentGridView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentHorizontalScrollView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentImageView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentInduceClickView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentLinearLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentListView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentRelativeLayout;
import com.mbridge.msdk.config.dynamic.baseview.ComponentScrollView;
import com.mbridge.msdk.config.dynamic.baseview.ComponentTextView;
import com.mbridge.msdk.config.dynamic.baseview.cusview.MoreOfferContainerView;
import com.mbridge.msdk.config.dynamic.baseview.cusview.SoundImageView;
import com.mbridge.msdk.config.dynamic.baseview.webview.ComponentWebView;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2;
import com.yandex.div.internal.widget.SelectView;
import com.yandex.div.internal.widget.SwitchView;
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper;

import io.bidmachine.PrivacySheetData;
import io.bidmachine.nativead.view.NativeAdOverlayContainer;

import yads.dc1;
import yads.q90;
import yads.r61;

/**
 * Sends each click to one of many handlers, chosen by type. The target must be an instance of the
 * class that case casts to, or the click throws ClassCastException.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DispatchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each type from 0 to 28 has its own case. Any other value, negative ones included, falls
        // through to r61 in the default branch.
        switch (type) {
            case 0:
                ComponentButton.a((ComponentButton) target, view);
                return;
            case 1:
                ComponentFrameLayout.a((ComponentFrameLayout) target, view);
                return;
            case 2:
                ComponentGridView.a((ComponentGridView) target, view);
                return;
            case 3:
                ComponentHorizontalScrollView.a((ComponentHorizontalScrollView) target, view);
                return;
            case 4:
                ComponentImageView.a((ComponentImageView) target, view);
                return;
            case 5:
                ComponentInduceClickView.a((ComponentInduceClickView) target, view);
                return;
            case 6:
                ComponentLinearLayout.a((ComponentLinearLayout) target, view);
                return;
            case 7:
                ComponentListView.a((ComponentListView) target, view);
                return;
            case 8:
                ComponentRelativeLayout.a((ComponentRelativeLayout) target, view);
                return;
            case 9:
                ComponentScrollView.a((ComponentScrollView) target, view);
                return;
            case 10:
                ComponentTextView.a((ComponentTextView) target, view);
                return;
            case 11:
                ComponentWebView.a((ComponentWebView) target, view);
                return;
            // The target here is a MaxNativeAd, not the MaxNativeAdView whose static method is
            // called.
            case 12:
                MaxNativeAdView.b((MaxNativeAd) target, view);
                return;
            case 13:
                TTWebsiteActivity.a((TTWebsiteActivity) target, view);
                return;
            case 14:
                emh.a((emh) target, view);
                return;
            case 15:
                StyledPlayerControlView.b((StyledPlayerControlView) target, view);
                return;
            // Audio "auto" choice. Clearing audio overrides and re-enabling the audio track type
            // hands audio selection back to the player.
            case 16: {
                StyledPlayerControlView playerControlView = ((s_2) target).k;
                // If no player is attached, nothing changes and the settings window stays open.
                if (playerControlView.player != null) {
                    TrackSelectionParameters parameters = playerControlView.player.getTrackSelectionParameters();
                    Player player = Util.castNonNull(playerControlView.player);
                    player.setTrackSelectionParameters(
                            parameters.buildUpon()
                                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                                    .build());
                    x_2 settingsAdapter = playerControlView.settingsAdapter;
                    String autoText = playerControlView.getResources().getString(R.string.exo_track_selection_auto);
                    // Slot 1 of the settings adapter's text array holds the audio summary, so it
                    // is set to the localized "auto" label.
                    settingsAdapter.j[1] = autoText;
                    playerControlView.settingsWindow.dismiss();
                }
                return;
            }
            case 17: {
                w_2 adapter = (w_2) target;
                // Passes the row's current adapter position, so the handler sees where the row
                // sits at click time.
                adapter.p.onSettingViewClicked(adapter.getAdapterPosition());
                return;
            }
            // Subtitle "off" choice. Every selection flag except forced is ignored, so only forced
            // text tracks stay eligible.
            case 18: {
                StyledPlayerControlView playerControlView = ((z) target).k;
                if (playerControlView.player != null) {
                    TrackSelectionParameters parameters = playerControlView.player.getTrackSelectionParameters();
                    Player player = playerControlView.player;
                    player.setTrackSelectionParameters(
                            parameters.buildUpon()
                                    .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                                    .setIgnoredTextSelectionFlags(~C.SELECTION_FLAG_FORCED)
                                    .build()
                    );
                    playerControlView.settingsWindow.dismiss();
                }
                return;
            }
            // g() always runs first. Only the show and hide buttons then start an animation; any
            // other view id just gets g().
            case 19: {
                G_2 overflowMenu = (G_2) target;
                overflowMenu.g();
                if (view.getId() == R.id.exo_overflow_show) {
                    overflowMenu.q.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    overflowMenu.r.start();
                }
                return;
            }
            case 20:
                MoreOfferContainerView.c((MoreOfferContainerView) target, view);
                return;
            case 21:
                SoundImageView.b((SoundImageView) target, view);
                return;
            case 22:
                b_2.a((b_2) target, view);
                return;
            case 23:
                SelectView.e((SelectView) target, view);
                return;
            case 24:
                SwitchView.a((SwitchView) target, view);
                return;
            case 25:
                OverflowMenuWrapper.a((OverflowMenuWrapper) target, view);
                return;
            // The target is a PrivacySheetData, not the container class whose static method is
            // called.
            case 26:
                NativeAdOverlayContainer.a((PrivacySheetData) target, view);
                return;
            case 27:
                io.bidmachine.rendering.internal.view.privacy.b_2.c((io.bidmachine.rendering.internal.view.privacy.b_2) target, view);
                return;
            // The target is a dc1, though the handler belongs to q90.
            case 28:
                q90.a((dc1) target, view);
                return;
            default:
                r61.a((r61) target, view);
        }
    }
}
