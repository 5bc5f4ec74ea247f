/*
 * Robolectric tests that pin several static helpers of AppHelper. They cover filling a native ad
 * view, copying caption payloads from an SEI buffer to every track output, choosing a Custom Tabs
 * browser package from what the package manager reports, and mapping key variants to output prefix
 * types. The browser lookup caches its answer in a static field, so each test starts by clearing
 * it. The outputs are small recorders that turn received bytes into a comma list and keep the last
 * sample time, so a whole payload can be compared as one string.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.weather.live.forecast.today.R;

import nativeads.LoadedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import sdk.AdImage;
import sdk.AesCmacKey;
import sdk.KeyVariant;
import sdk.OutputPrefixType;
import sdk.ParsableByteArray;
import sdk.TrackOutput;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records each byte handed to it as an unsigned decimal followed by a comma, so bytes 1 to 6
     * become "1,2,3,4,5,6,". Only the last sample time is kept.
     */
    static class Output implements TrackOutput {
        String bytes = "";
        long timeUs;

        public void sampleData(int length, ParsableByteArray data) {
            for (int i = 0; i < length; i++) bytes += data.readUnsignedByte() + ",";
        }

        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            this.timeUs = timeUs;
        }
    }

    /**
     * AppHelper keeps the package it found in a static field; without this reset, one browser
     * test's answer would be returned to the next one.
     */
    @Before
    public void clearBrowserCache() {
        AppHelper.cachedBrowserPackage = null;
    }

    @Test
    public void nativeAdFillsItsViewsAndAdvertiserWinsOverStore() {
        // The ad gives both a store and an advertiser, and the sponsored label must show the
        // advertiser. A null star rating must hide the rating bar, and filling the view must swap
        // the progress layout for the ad layout.
        NativeAdView view = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad_view, null);
        AppHelper.populateNativeAdView(new LoadedNativeAd() {
            public String getHeadline() { return "Rain gear"; }
            public String getStore() { return "Play"; }
            public String getAdvertiser() { return "Acme"; }
            public String getBody() { return "Stay dry"; }
            public Double getStarRating() { return null; }
            public AdImage getIcon() { return null; }
            public String getCallToAction() { return "Install"; }
        }, view);
        assertEquals("Rain gear", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Acme", ((TextView) view.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.rating_bar).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_ad_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void seiCaptionPayloadGoesToEveryOutput() {
        // type 4, size 16: country 181, provider 49, "GA94", data type 3, cc header (flag, 2 triples), em_data, 6 bytes; trailing bits
        ParsableByteArray sei = new ParsableByteArray(new byte[] {4, 16, (byte) 181, 0, 49, 'G', 'A', '9', '4', 3, 0x42, (byte) 0xFF, 1, 2, 3, 4, 5, 6, (byte) 0x80});
        Output first = new Output(), second = new Output();
        // Both outputs must get the same six bytes and the sample time passed in. The reader must
        // stop on the last byte of the array, leaving the trailing bits unread.
        AppHelper.readSeiPayloads(1000L, sei, new TrackOutput[] {first, second});
        assertEquals("1,2,3,4,5,6,", first.bytes);
        assertEquals("1,2,3,4,5,6,", second.bytes);
        assertEquals(1000L, second.timeUs);
        assertEquals(18, sei.position);
    }

    @Test
    public void seiWithTooLargeSizeSkipsTheRest() {
        // The declared size is larger than what follows, so nothing may be written and the reader
        // must end at the array's end, position 6.
        ParsableByteArray sei = new ParsableByteArray(new byte[] {4, 50, (byte) 181, 0, 49, 3});
        Output output = new Output();
        AppHelper.readSeiPayloads(1000L, sei, new TrackOutput[] {output});
        assertEquals("", output.bytes);
        assertEquals(6, sei.position);
    }

    /**
     * Registers a package that can view a web URL. When customTabs is true, it also adds a service
     * filtered on the Custom Tabs service action.
     */
    private void browser(String pkg, boolean customTabs) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), info);
        if (customTabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".TabsService");
            pm.addServiceIfNotPresent(service);
            pm.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    @Test
    public void defaultBrowserWithCustomTabsIsChosen() throws Exception {
        // The first browser registered is treated as the default; it has a Custom Tabs service, so
        // it must win over the one registered after it.
        browser("org.mozilla.firefox", true);
        browser("com.android.chrome", true);
        assertEquals("org.mozilla.firefox", AppHelper.findCustomTabsPackage(context));
    }

    @Test
    public void chromeChannelIsChosenWhenDefaultHasNoCustomTabs() throws Exception {
        // The default here has no Custom Tabs service. The choice must skip the other Custom Tabs
        // browser and land on the expected package.
        browser("com.example.plain", false);
        browser("org.mozilla.firefox", true);
        browser("com.chrome.beta", true);
        assertEquals("com.chrome.beta", AppHelper.findCustomTabsPackage(context));
    }

    @Test
    public void eachVariantGetsItsOutputPrefix() throws Exception {
        // The size arguments are the same on every line, so only the variant changes, and each
        // variant must come back as the prefix type of the same name.
        assertEquals(OutputPrefixType.TINK, AppHelper.cryptoHelper.serializeKey(new AesCmacKey(32, 16, KeyVariant.TINK)).keyTemplate.outputPrefixType);
        assertEquals(OutputPrefixType.CRUNCHY, AppHelper.cryptoHelper.serializeKey(new AesCmacKey(32, 16, KeyVariant.CRUNCHY)).keyTemplate.outputPrefixType);
        assertEquals(OutputPrefixType.RAW, AppHelper.cryptoHelper.serializeKey(new AesCmacKey(32, 16, KeyVariant.RAW)).keyTemplate.outputPrefixType);
        assertEquals(OutputPrefixType.LEGACY, AppHelper.cryptoHelper.serializeKey(new AesCmacKey(32, 16, KeyVariant.LEGACY)).keyTemplate.outputPrefixType);
    }
}
