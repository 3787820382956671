// Stand-in for the repackaged sun.misc BASE64Encoder jar (not served): MIME Base64 over
// java.util.Base64, in 76-column lines as the original wrote them.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(bytes);
    }
}
