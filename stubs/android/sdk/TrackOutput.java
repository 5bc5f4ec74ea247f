// Stands in for ExoPlayer's com.google.android.exoplayer2.extractor.TrackOutput (shipped inside
// the AppLovin SDK): b = sampleData(data, length), then the sample's metadata.
package sdk;

public interface TrackOutput {
    void b(int length, ParsableByteArray data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
