/*
 * Resolves a host name to all its addresses as a list, turning a null name or a
 * NullPointerException from the resolver into UnknownHostException, then rethrows it unchecked.
 */
package app.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public final class DnsLookup {

    public static List lookup(String name) {
        try {
            if (name == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {
                return Arrays.asList(InetAddress.getAllByName(name));
            } catch (NullPointerException ex) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + name);
                unknownHostException.initCause(ex);
                throw unknownHostException;
            }
        } catch (Throwable thrown) {
            // Any throwable leaves as is, though none is declared; sneakyThrow never returns, so
            // this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
