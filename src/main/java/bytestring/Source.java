/*
 * Declares a closable reader that pulls up to byteCount bytes into a Buffer and returns a long
 * count.
 */
package bytestring;

import java.io.Closeable;
import java.io.IOException;

public interface Source
        extends Closeable {
    @Override
    public abstract void close()
            throws IOException;

    public abstract long read(Buffer sink, long byteCount)
            throws IOException;
}
