// Stands in for ExoPlayer's com.google.android.exoplayer2.util.ParsableByteArray (shipped inside
// the AppLovin SDK): a byte array read from a position up to a limit, big-endian.
package sdk;

public class ParsableByteArray {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public void skipBytes(int bytes) {
        position += bytes;
    }

    /**
     * Nothing is checked here, whereas ExoPlayer's setPosition and skipBytes reject positions
     * outside 0 to limit.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
