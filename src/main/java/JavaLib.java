/*
 * Fetches the current time from network sources, and supplies Swing table helpers that lock rows
 * using a per-row flag. checkTime sends one NTP client packet over UDP and reads the server's
 * transmit timestamp. checkTimeHttp reads the Date header of an HTTP HEAD reply. checkTime_multi
 * runs all of these in parallel and keeps the first success, and isBeforeDate compares that result
 * with a UTC midnight. ReadOnlyTextTableModel and EditableControlBooleanRenderer read the same
 * kind of Boolean array, where a true entry makes column 0 non-editable and draws its checkbox
 * disabled and gray.
 */
import java.awt.Color;
import java.awt.Component;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class JavaLib {
    /**
     * check network time via ntp protocol
     */
    public static Date checkTime(String server) {
        // Delegates with logging turned on; like the two-argument form, it returns null on any
        // failure.
        return checkTime(server, true);
    }

    public static Date checkTime(String server, boolean bPrint) {
        // 48 bytes is the size of an NTP header with no extensions; every byte except the first
        // stays zero in the request.
        byte[] buf = new byte[48];
        buf[0] = 0x1B; // LI = 0, VN = 3, Mode = 3 (client)
        DatagramSocket socket = null;
        try {
            if (bPrint) {
                System.out.println(new Date() + " [" + server + "] start DNS checking");
            }

            InetAddress address = InetAddress.getByName(server);
            if (bPrint) {
                System.out.println(new Date() + " [" + server + "] finished DNS checking");
            }

            // Port 123 is the standard NTP port.
            DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 123);

            byte[] recvBuf = new byte[48];
            DatagramPacket recv = new DatagramPacket(recvBuf, recvBuf.length);
            socket = new DatagramSocket();
            // Without a timeout, receive would block forever when no reply arrives; with it, a
            // silent server costs at most 2000 ms and yields null.
            socket.setSoTimeout(2000); // 2s
            if (bPrint) {
                System.out.println(new Date() + " [" + server + "] sending...");
            }

            socket.send(packet);

            try {
                socket.receive(recv);
                if (bPrint) {
                    System.out.println(new Date() + " [" + server + "] finished sending.");
                }
            } catch (SocketTimeoutException e) {
                if (bPrint) {
                    System.out.println(new Date() + " [" + server + "] receive timeout.");
                }
                socket.close();
                // Returns early so a timeout is reported as such rather than through the generic
                // error handler below.
                return null;
            }

            // transmit timestamp: bytes 40..47 of the reply
            byte[] recvData = recv.getData();
            byte[] responseData = new byte[8];
            System.arraycopy(recvData, 40, responseData, 0, 8);

            byte[] seconds = new byte[4];
            byte[] measure = new byte[4];
            System.arraycopy(responseData, 0, seconds, 0, 4);
            System.arraycopy(responseData, 4, measure, 0, 4);

            // Each half is an unsigned 32-bit big-endian value, so it is widened into a long to
            // keep values of 2^31 and above positive.
            long secondss = toUnsignedInt(seconds);
            long measuree = toUnsignedInt(measure);

            // NTP epoch (1900) to Unix epoch (1970) offset in seconds
            long milliSeconds = (long) ((secondss - 2208988800L) * 1000L + measuree / 4.294967296E09 * 1000.0);
            // The fraction counts units of 1/2^32 second, so a fraction of 2147483648 adds 500 ms,
            // and a seconds value of 2208988800 maps to Unix time 0 before the fraction is added.
            long officialTime = milliSeconds;
            Date res = new Date(officialTime);
            socket.close();
            return res;
        } catch (Exception e) {
            // DNS lookup, socket creation and send failures all end here, and the method falls
            // through to return null.
            if (socket != null) {
                socket.close();
            }
            if (bPrint) {
                System.out.println("Error: " + e.getMessage());
            }
        }

        return null;
    }

    private static long toUnsignedInt(byte[] bytes) {
        // Masking with 0xFFL stops negative bytes from sign-extending; for example, bytes 0x00
        // 0x00 0x01 0x00 combine big-endian to 256.
        return ((bytes[0] & 0xFFL) << 24) | ((bytes[1] & 0xFFL) << 16) | ((bytes[2] & 0xFFL) << 8)
                | (bytes[3] & 0xFFL);
    }

    /**
     * check network time via http/https
     */
    public static Date checkTimeHttp(String urlString) {
        return checkTimeHttp(urlString, true);
    }

    public static Date checkTimeHttp(String urlString, boolean bPrint) {
        try {
            if (bPrint) {
                System.out.println(new Date() + " [" + urlString + "] start HTTP checking");
            }

            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // HEAD asks only for headers, because only the Date header is read.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setInstanceFollowRedirects(true);
            // 发起请求并获取响应
            connection.connect();
            // 获取Date响应头
            long dateHeader = connection.getHeaderFieldDate("Date", 0);
            connection.disconnect();

            // getHeaderFieldDate returns the given default of 0 when the header is absent or
            // cannot be parsed, so 0 means no usable time.
            if (dateHeader == 0) {
                if (bPrint) {
                    System.out.println(new Date() + " [" + urlString + "] no Date header");
                }
                return null;
            }

            // HTTP Date headers carry whole seconds only, so this source is coarser than the NTP
            // path.
            Date date = new Date(dateHeader);
            if (bPrint) {
                System.out.println(new Date() + " [" + urlString + "] done -> " + date);
            }
            return date;
        } catch (Exception e) {
            if (bPrint) {
                System.out.println("Error [" + urlString + "]: " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * check time among multi-sources
     */
    public static Date checkTime_multi() {
        // Unlike the single-source wrappers, this default prints nothing.
        return checkTime_multi(false);
    }

    public static Date checkTime_multi(final boolean bPrint) {
        final List<String> ntpServers = Arrays.asList("pool.ntp.org", "time.google.com", "time.windows.com",
                "ntp.aliyun.com", "cn.pool.ntp.org");
        final List<String> httpServers = Arrays.asList("https://www.google.com", "https://www.microsoft.com",
                "https://www.apple.com", "https://worldtimeapi.org");

        // One thread per source lets every check run at the same time.
        ExecutorService executor = Executors.newFixedThreadPool(ntpServers.size() + httpServers.size());

        try {
            List<Callable<Date>> tasks = new ArrayList<>();

            // add NTP check tasks
            for (final String server : ntpServers) {
                tasks.add(new Callable<Date>() {
                    @Override
                    public Date call() throws Exception {
                        Date res = checkTime(server, bPrint);
                        // A null must become an exception, because invokeAny accepts the first
                        // task that completes without throwing, so a null would otherwise be taken
                        // as the answer.
                        if (res == null) {
                            throw new Exception("NTP failed: " + server);
                        }
                        return res;
                    }
                });
            }

            // 添加HTTP检查任务
            for (final String url : httpServers) {
                tasks.add(new Callable<Date>() {
                    @Override
                    public Date call() throws Exception {
                        Date res = checkTimeHttp(url, bPrint);
                        if (res == null) {
                            throw new Exception("HTTP failed: " + url);
                        }
                        return res;
                    }
                });
            }

            Date res;
            // invokeAny returns the first successful result and cancels the others; if every task
            // fails it throws ExecutionException, and if none succeeds within 8 seconds it throws
            // TimeoutException, both caught below.
            try {
                // 等待任意一个任务成功完成
                res = executor.invokeAny(tasks, 8, TimeUnit.SECONDS);
                if (bPrint) {
                    System.out.println("First result: " + res);
                }
                return res;
            } catch (Exception e) {
                if (bPrint) {
                    System.out.println("All time checks failed: " + e.getMessage());
                }
                return null;
            }
        } finally {
            // shutdownNow interrupts tasks that are still running, such as checks waiting on
            // slower servers, so no threads are left behind.
            executor.shutdownNow();
        }
    }

    /**
     * Returns false both when the network time is at or after the target and when no source
     * answered, so callers cannot tell these two cases apart.
     */
    public static boolean isBeforeDate(int year, int month, int day) {
        Date systemDate = JavaLib.checkTime_multi(false);
        if (systemDate == null) {
            return false;
        }

        Calendar targetCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar months are zero-based, so month 1 becomes index 0.
        targetCal.set(year, month - 1, day, 0, 0, 0);
        // set(...) keeps the milliseconds of the current time, so they are cleared to land exactly
        // on midnight UTC.
        targetCal.set(Calendar.MILLISECOND, 0);
        Date targetDate = targetCal.getTime();

        return systemDate.before(targetDate);
    }

    public static class ReadOnlyTextTableModel extends DefaultTableModel {
        /**
         * Per-row flags matching the renderer's array; true marks a row whose column 0 must stay
         * read-only.
         */
        private final Boolean[] bInSrcArray;

        public ReadOnlyTextTableModel(Object[][] data, Object[] columnNames) {
            this(data, columnNames, null);
        }

        public ReadOnlyTextTableModel(Object[][] data, Object[] columnNames, Boolean[] bInSrcArray) {
            super(data, columnNames);
            this.bInSrcArray = bInSrcArray;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only column 0 can ever be edited; a null array, an out-of-range row or a null entry
            // all leave it editable.
            if (column != 0) {
                return false;
            }
            if (bInSrcArray == null) {
                return true;
            }
            if (row < 0 || row >= bInSrcArray.length) {
                return true;
            }
            Boolean bInSrc = bInSrcArray[row];
            if (bInSrc == null) {
                return true;
            }
            return !bInSrc;
        }
    }

    /**
     * A single checkbox paints every cell, so each call resets selected, enabled, foreground and
     * background, or state from the previous row would carry over.
     */
    public static class EditableControlBooleanRenderer extends JCheckBox implements TableCellRenderer {
        private final Boolean[] bInSrcArray;

        public EditableControlBooleanRenderer(Boolean[] bInSrcArray) {
            this.bInSrcArray = bInSrcArray;
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // A null or non-Boolean value is drawn unchecked.
            boolean checked = false;
            if (value instanceof Boolean) {
                checked = (Boolean) value;
            }
            setSelected(checked);

            boolean bInSrc = false;
            // Uses the same fallbacks as the model: a null array, an out-of-range row or a null
            // entry count as not locked.
            if (bInSrcArray != null && row >= 0 && row < bInSrcArray.length && bInSrcArray[row] != null) {
                bInSrc = bInSrcArray[row];
            }
            if (bInSrc) {
                setEnabled(false);
                setForeground(Color.GRAY);
            } else {
                setEnabled(true);
                setForeground(table.getForeground());
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            return this;
        }
    }
}
