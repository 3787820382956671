// Stand-in for the repackaged sun.misc BASE64Decoder jar (not served): MIME Base64 over
// java.util.Base64 (line breaks and other non-alphabet characters are skipped).
package Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Base64;

public class BASE64Decoder {

    public ByteBuffer decodeBufferToByteBuffer(String text) throws IOException {
        try {
            return ByteBuffer.wrap(Base64.getMimeDecoder().decode(text));
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
