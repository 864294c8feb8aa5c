/*
 * Tests JavaLib's time lookups against local sources: NTP from localhost, an HTTP Date header from
 * an in-process server, the multi-source lookup and the UTC date check. A returned time passes
 * only if it lies between clock readings taken just before and just after the call. Names that
 * should get no answer must yield null.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Needs chronyd on 127.0.0.1:123 and the hosts file that surefire passes (see README). */
public class JavaLibTimeTest {
    /**
     * Both bounds are inclusive, and each failure message shows the date beside the bound it
     * broke.
     */
    private static void assertBetween(long from, Date date, long to) {
        assertNotNull(date);
        assertTrue(date + " before " + new Date(from), date.getTime() >= from);
        assertTrue(date + " after " + new Date(to), date.getTime() <= to);
    }

    @Test
    public void ntpGivesServerTimeOrNull() {
        long before = System.currentTimeMillis();
        Date date = JavaLib.checkTime("localhost");
        // The 10 ms allowance lets the server's time trail the local clock slightly.
        assertBetween(before - 10, date, System.currentTimeMillis());

        assertNull(JavaLib.checkTime("time.google.com"));

        before = System.currentTimeMillis();
        assertNull(JavaLib.checkTime("127.0.0.2"));
        // Requiring at least 1900 ms shows that checkTime waits out a timeout before giving null,
        // rather than failing at once.
        assertTrue(System.currentTimeMillis() - before >= 1900);
    }

    @Test
    public void httpGivesDateHeaderOrNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            long before = System.currentTimeMillis();
            Date date = JavaLib.checkTimeHttp("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // An HTTP Date header carries whole seconds, so the lower bound is cut down to the
            // second: a start of 1,700,000,123,456 ms becomes 1,700,000,123,000.
            assertBetween(before / 1000 * 1000, date, System.currentTimeMillis());
        } finally {
            server.stop(0);
        }
        // A string that is not a URL must give null, not an exception.
        assertNull(JavaLib.checkTimeHttp("no url"));
    }

    @Test
    public void multiGivesFirstAnswer() {
        long before = System.currentTimeMillis();
        Date date = JavaLib.checkTime_multi();
        assertBetween(before - 10, date, System.currentTimeMillis());
    }

    @Test
    public void isBeforeDateComparesWithUtcMidnight() {
        // Today is taken in UTC, so the check holds whatever the machine's zone. Today's midnight
        // has passed, so the first call is false, while tomorrow's midnight is still ahead.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        assertFalse(JavaLib.isBeforeDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()));
        assertTrue(JavaLib.isBeforeDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth() + 1));
    }
}
