/*
 * Groups several unrelated callbacks and static helpers; the class has no instance fields, so
 * every static AppHelper instance gives the same results. The static helpers bind a loaded native
 * ad into a NativeAdView, walk SEI messages in a byte buffer and pass matching payloads to track
 * outputs, and pick a package that offers a custom tabs service, caching that pick in a static
 * field. The interface methods ask a location client for the last known location, build a Tink key
 * template from an AES-CMAC key, read a value from the shared SDK provider and release ad
 * wrappers.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.a2_2;
import com.google.android.gms.internal.ads.g1_2;
import com.google.android.gms.internal.ads.h1_2;
import com.google.android.gms.internal.ads.p2_2;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

import serialization.SerializedKey;

import sdk.AdFactory;
import sdk.AdImage;
import sdk.AdLifecycleCallbacks;
import sdk.AdLoaderHelper;
import sdk.AesCmacKey;
import sdk.Keyset;
import sdk.KeyBuilder;
import sdk.KeyVariant;
import sdk.NativeAdOptionsListener;
import sdk.OutputPrefixType;
import sdk.ParametersHolder;
import sdk.ParsableByteArray;
import sdk.ReadyWatcher;
import sdk.TinkRegistry;
import sdk.TrackOutput;
import sdk.ExecutorHelper;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import requests.AdRequestListener;

import location.LastLocationCallback;
import location.LocationService;
import location.LocationServiceClient;

import version.VersionInfo;

import provider.SdkProvider;

import connection.ConnectionHelper;

import features.LocationFeatureFlags;

import nativeads.LoadedNativeAd;

import events.AdConfig;
import events.AdEventListener;

import wrapper.AdWrapper;

public final class AppHelper implements AdLifecycleCallbacks, NativeAdOptionsListener, RemoteCall, AdRequestListener, ConnectionHelper.ServiceConnectionCallbacks, AdEventListener {
    /**
     * Result of findCustomTabsPackage kept across calls; while it is null, the package lookup runs
     * again on every call.
     */
    public static String cachedBrowserPackage;
    public static final int[] coordinatorAttrs = R.styleable.CoordinatorLayout;
    public static final int[] behaviorAttrs = R.styleable.CoordinatorLayout_Layout;
    /**
     * Several shared instances of this class; since it has no instance fields, any of them behaves
     * the same.
     */
    public static final AppHelper defaultHelper = new AppHelper();
    public static final ExecutorHelper sdkInitializer = new ExecutorHelper(1);
    public static final AppHelper adHelper = new AppHelper();
    public static final ReadyWatcher adLoaderFactory = new ReadyWatcher(1);
    public static final AdFactory mediaTypeFactory = new AdFactory(0);
    public static final AppHelper cryptoHelper = new AppHelper();
    public static final AdLoaderHelper versionFactory = new AdLoaderHelper(2);
    public static final AppHelper tabsHelper = new AppHelper();
    public static final AppHelper viewHelper = new AppHelper();
    public static final AppHelper eventHelper = new AppHelper();

    /**
     * Fills the ad's text, rating, icon, media and call-to-action views from the loaded ad,
     * registers each with the NativeAdView, then swaps the progress layout for the ad layout.
     */
    public static void populateNativeAdView(LoadedNativeAd nativeAd, NativeAdView nativeAdView) {
        String advertiser;
        // The title, sponsored label, body and call-to-action views are used without a null check,
        // so the layout must contain them.
        TextView headlineView = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_title);
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);
        TextView sponsoredLabel = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_sponsored_label);
        // Null values become empty strings so that the length checks below cannot throw.
        String store = nativeAd.getStore();
        if (store == null) {
            store = "";
        }
        String advertiserValue = nativeAd.getAdvertiser();
        if (advertiserValue == null) {
            advertiser = "";
        } else {
            advertiser = advertiserValue;
        }
        // The store is shown only when there is a store and no advertiser.
        boolean showStore = false;
        if ((store.length() > 0) && advertiser.length() == 0) {
            showStore = true;
        }
        // Example: store "S" with a null advertiser sets S as the store view; store "S" with
        // advertiser "A" falls to the next branch and shows A; if both are empty, the label is
        // blank and neither view is registered.
        if (showStore) {
            sponsoredLabel.setText(nativeAd.getStore());
            nativeAdView.setStoreView(sponsoredLabel);
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            sponsoredLabel.setText(nativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(sponsoredLabel);
        } else {
            sponsoredLabel.setText("");
        }
        TextView bodyTextView = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_body);
        bodyTextView.setText(nativeAd.getBody());
        nativeAdView.setBodyView(bodyTextView);
        RatingBar ratingBar = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.rating_bar);
        // The rating bar is optional in the layout; a null or non-positive rating hides it, and no
        // star rating view is registered.
        if (ratingBar != null) {
            Double starRating = nativeAd.getStarRating();
            float rating = 0.0f;
            if (starRating != null) {
                rating = (float) starRating.doubleValue();
            }
            if (rating > 0.0f) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating);
                nativeAdView.setStarRatingView(ratingBar);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
        MediaView mediaView = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_media);
        // The icon is handled only in this branch, so a layout without a media view never shows or
        // hides the icon; when a media view exists, the icon view must exist too.
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
            ImageView imageView = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_icon);
            if (nativeAd.getIcon() != null) {
                imageView.setVisibility(View.VISIBLE);
                AdImage icon = nativeAd.getIcon();
                imageView.setImageDrawable(icon.drawable);
                nativeAdView.setIconView(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        Button button = nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_call_to_action);
        // Only null hides the button; an empty call-to-action text still shows it.
        if (nativeAd.getCallToAction() != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(button);
        } else {
            button.setVisibility(View.GONE);
        }
        // Both layout ids below must exist, or findViewById returns null and setVisibility throws.
        nativeAdView.setVisibility(View.VISIBLE);
        nativeAdView.findViewById(com.weather.live.forecast.today.R.id.native_ad_layout).setVisibility(View.VISIBLE);
        nativeAdView.findViewById(com.weather.live.forecast.today.R.id.progress_layout).setVisibility(View.GONE);
        // The ad is attached last, once every asset view above has been assigned to the
        // NativeAdView.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Reads SEI messages from the buffer's position to its limit; each message has a type, a size
     * and a payload, and writeCcData only receives type-4 payloads with a matching header.
     */
    public static void readSeiPayloads(long timeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        // At least two bytes are needed, enough for a one-byte type and a one-byte size.
        while (seiBuffer.limit - seiBuffer.position > 1) {
            // Type and size are sums of bytes that go on while a byte is 0xFF.
            int payloadType = 0;
            int typeByte;
            do {
                if (seiBuffer.limit - seiBuffer.position == 0) {
                    // Running out of bytes mid-value gives -1; a type of -1 leaves no bytes for
                    // the size loop, so the size is -1 too and the message counts as malformed.
                    // Example: bytes FF 05 give 255 + 5 = 260.
                    payloadType = -1;
                    break;
                }
                typeByte = seiBuffer.readUnsignedByte();
                payloadType += typeByte;
            } while (typeByte == 255);
            int payloadSize = 0;
            int sizeByte;
            do {
                if (seiBuffer.limit - seiBuffer.position == 0) {
                    payloadSize = -1;
                    break;
                }
                sizeByte = seiBuffer.readUnsignedByte();
                payloadSize += sizeByte;
            } while (sizeByte == 255);
            // The next position is fixed before the payload is read, so however many header bytes
            // are consumed below, the loop resumes right after this payload.
            int nextPosition = seiBuffer.position + payloadSize;
            // A truncated or oversized size jumps to the limit, which also ends the loop.
            if (payloadSize == -1 || payloadSize > seiBuffer.limit - seiBuffer.position) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPosition = seiBuffer.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                // For provider 49 these header reads take 1 + 2 + 4 + 1 = 8 bytes, the minimum
                // size allowed; provider 47 takes 1 + 2 + 1 + 1 = 5.
                int marker = seiBuffer.readUnsignedByte();
                int provider = seiBuffer.readUnsignedShort();
                int identifier = provider == 49 ? seiBuffer.readInt() : 0;
                int dataType = seiBuffer.readUnsignedByte();
                if (provider == 47) {
                    seiBuffer.skipBytes(1);
                }
                boolean isCcPayload = marker == 181 && (provider == 49 || provider == 47) && dataType == 3;
                if (provider == 49) {
                    isCcPayload &= identifier == 1195456820;
                }
                // The buffer now sits just past the header fields, where writeCcData reads its
                // first byte.
                if (isCcPayload) {
                    writeCcData(timeUs, seiBuffer, outputs);
                }
            }
            seiBuffer.setPosition(nextPosition);
        }
    }

    /**
     * Reads one header byte; if its 64 bit is set, the low five bits count three-byte entries, one
     * byte is skipped, and count * 3 bytes go to every output as one sample.
     */
    public static void writeCcData(long timeUs, ParsableByteArray buffer, TrackOutput[] outputs) {
        int header = buffer.readUnsignedByte();
        // With the bit clear, nothing more is read; readSeiPayloads still moves on using its own
        // saved position.
        if ((header & 64) != 0) {
            // Example: header 67 has bit 64 set and count 67 & 31 = 3, so each output gets 9
            // bytes; the count ranges from 0 to 31.
            int ccCount = header & 31;
            buffer.skipBytes(1);
            int dataStart = buffer.position;
            for (TrackOutput output : outputs) {
                int sampleLength = ccCount * 3;
                // Each output reads from the same start, so the position is reset before every
                // copy and all outputs get identical bytes.
                buffer.setPosition(dataStart);
                output.sampleData(sampleLength, buffer);
                // Metadata is written only when timeUs differs from -9223372036854775807
                // (Long.MIN_VALUE + 1); otherwise only the data is passed on.
                if (timeUs != -9223372036854775807L) {
                    output.sampleMetadata(timeUs, 1, sampleLength, 0, null);
                }
            }
        }
    }

    /**
     * Completes the task with the client's last known location. It prefers the receiver-based
     * call, then the callback-based call, and reads directly when the client supports neither
     * feature.
     */
    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
        LocationServiceClient locationServiceClient = (LocationServiceClient) client;
        LastLocationRequest lastLocationRequest = new LastLocationRequest(Long.MAX_VALUE, 0, false, null);
        // In the first two branches, LastLocationCallback holds the task and completes it later;
        // only the last branch sets the result here.
        if (locationServiceClient.hasFeature(LocationFeatureFlags.lastLocationReceiverFeature)) {
            LocationService locationService = (LocationService) locationServiceClient.getService();
            LastLocationCallback lastLocationCallback = new LastLocationCallback(taskCompletionSource);
            locationService.getLastLocationWithReceiver(lastLocationRequest, new zzee(4, null, lastLocationCallback, null, null));
        } else if (locationServiceClient.hasFeature(LocationFeatureFlags.lastLocationCallbackFeature)) {
            ((LocationService) locationServiceClient.getService()).getLastLocationWithCallback(lastLocationRequest, new LastLocationCallback(taskCompletionSource));
        } else {
            taskCompletionSource.setResult(((LocationService) locationServiceClient.getService()).getLastLocation());
        }
    }

    /**
     * Builds a Tink key template for an AES-CMAC key from the type URL, a value built from the
     * key's tag size and key size, and a prefix type taken from the key's variant, then wraps the
     * template in a Keyset.
     */
    @Override
    public final Keyset serializeKey(SerializedKey key) throws GeneralSecurityException {
        AesCmacKey aesCmacKey = (AesCmacKey) key;
        // Touches the registry so that its static state is initialized.
        ParametersHolder parametersHolder = TinkRegistry.parametersHolder;
        KeyBuilder keyBuilder = a2_2.x();
        keyBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCmacKey");
        p2_2 formatBuilder = g1_2.y();
        p2_2 paramsBuilder = h1_2.y();
        paramsBuilder.g();
        h1_2.B((h1_2) paramsBuilder.d, aesCmacKey.tagSize);
        h1_2 params = (h1_2) paramsBuilder.e();
        formatBuilder.g();
        g1_2.D((g1_2) formatBuilder.d, params);
        formatBuilder.g();
        g1_2.C((g1_2) formatBuilder.d, aesCmacKey.keySize);
        keyBuilder.setValue(((g1_2) formatBuilder.e()).a());
        // Each of the four known variants maps to the prefix type of the same name; any other
        // value throws, e.g. a null variant gives the message "Unable to serialize variant: null".
        KeyVariant variant = aesCmacKey.variant;
        OutputPrefixType outputPrefixType;
        if (KeyVariant.TINK.equals(variant)) {
            outputPrefixType = OutputPrefixType.TINK;
        } else if (KeyVariant.CRUNCHY.equals(variant)) {
            outputPrefixType = OutputPrefixType.CRUNCHY;
        } else if (KeyVariant.RAW.equals(variant)) {
            outputPrefixType = OutputPrefixType.RAW;
        } else {
            if (!KeyVariant.LEGACY.equals(variant)) {
                throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
            }
            outputPrefixType = OutputPrefixType.LEGACY;
        }
        keyBuilder.setOutputPrefixType(outputPrefixType);
        a2_2 keyTemplate = (a2_2) keyBuilder.e();
        return new Keyset(keyTemplate);
    }

    /**
     * Nothing is cached here; each call reads the provider's current value.
     */
    @Override
    public final Object getConfig() {
        // Touches the flags so that their class is initialized.
        List flags = AdConfig.flags;
        return SdkProvider.instance.get().readValue();
    }

    @Override
    public final VersionInfo getAdapterVersion() {
        return null;
    }

    /**
     * Picks a package that both opens web VIEW intents and offers the custom tabs service, caching
     * the pick; returns null when none qualifies.
     */
    public static String findCustomTabsPackage(Context context) {
        String packageName = cachedBrowserPackage;
        if (packageName != null) {
            return packageName;
        }
        PackageManager packageManager = context.getPackageManager();
        // Any web URL works here, since the intent is only used to find apps that open web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // The system's default handler, or null if there is none; it may be preferred below when
        // there are several candidates.
        ResolveInfo defaultHandler = packageManager.resolveActivity(intent, 0);
        String defaultPackage = defaultHandler != null ? defaultHandler.activityInfo.packageName : null;
        List<ResolveInfo> viewHandlers = packageManager.queryIntentActivities(intent, 0);
        List<String> supportingPackages = new ArrayList<>();
        for (ResolveInfo resolveInfo : viewHandlers) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
            // A handler counts only if its own package also resolves the custom tabs service
            // action.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                supportingPackages.add(resolveInfo.activityInfo.packageName);
            }
        }
        // With no candidate nothing is cached, so the next call queries again; a single candidate
        // is chosen outright.
        if (supportingPackages.isEmpty()) {
            cachedBrowserPackage = null;
        } else if (supportingPackages.size() == 1) {
            packageName = supportingPackages.get(0);
            cachedBrowserPackage = packageName;
        } else {
            if (!TextUtils.isEmpty(defaultPackage)) {
                // The default browser is only used when no app handles the intent with specific data paths.
                boolean hasSpecializedHandler = false;
                try {
                    // GET_RESOLVED_FILTER makes each ResolveInfo carry its matched IntentFilter;
                    // without it, filter would be null.
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    if (handlers != null && handlers.size() != 0) {
                        for (ResolveInfo handler : handlers) {
                            IntentFilter intentFilter = handler.filter;
                            // A filter that names both data authorities and data paths marks a
                            // handler for specific links, and then the default browser is not
                            // taken.
                            if (intentFilter != null && intentFilter.countDataAuthorities() != 0 && intentFilter.countDataPaths() != 0 && handler.activityInfo != null) {
                                hasSpecializedHandler = true;
                                break;
                            }
                        }
                    }
                } catch (RuntimeException unused) {
                    Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
                }
                // Example: with candidates A and B, default A and no specialized handler, A is
                // returned; if the default is not a candidate, the fixed list below is tried.
                if (!hasSpecializedHandler && supportingPackages.contains(defaultPackage)) {
                    cachedBrowserPackage = defaultPackage;
                    return cachedBrowserPackage;
                }
            }
            // The first of four fixed package names found among the candidates is cached and
            // returned; if none is present, null is returned even though candidates exist.
            packageName = "com.android.chrome";
            if (!supportingPackages.contains("com.android.chrome")) {
                packageName = "com.chrome.beta";
                if (!supportingPackages.contains("com.chrome.beta")) {
                    packageName = "com.chrome.dev";
                    if (!supportingPackages.contains("com.chrome.dev")) {
                        packageName = "com.google.android.apps.chrome";
                        if (supportingPackages.contains("com.google.android.apps.chrome")) {
                            cachedBrowserPackage = packageName;
                        }
                    } else {
                        cachedBrowserPackage = packageName;
                    }
                } else {
                    cachedBrowserPackage = packageName;
                }
            } else {
                cachedBrowserPackage = packageName;
            }
        }
        return cachedBrowserPackage;
    }

    /**
     * The argument must be an AdWrapper, or the cast throws ClassCastException.
     */
    @Override
    public final void release(Object wrapper) {
        ((AdWrapper) wrapper).release();
    }

    @Override
    public final boolean isSameValue(int first, int second) {
        return first == second;
    }
}
