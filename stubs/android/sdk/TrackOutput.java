// Stands in for ExoPlayer's com.google.android.exoplayer2.extractor.TrackOutput (shipped inside
// the AppLovin SDK): the sample's data, then its metadata.
package sdk;

public interface TrackOutput {
    void sampleData(int length, ParsableByteArray data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
