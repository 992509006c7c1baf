/*
 * Runs the kmsg library's sample programs TestTag, TestMsg, TestKourier and TestUDP in-process and
 * checks what they print. Two socat processes echo UDP on ports 8766 and 7766, for the programs
 * that send a message and parse what comes back. They are started once for the class and destroyed
 * after it. output, also used by BoardProgramsTest, captures System.out while a program runs in a
 * daemon thread.
 */
package kmsg;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The library's command-line programs, run from their own code; echo peers are Debian's socat. */
public class ProgramsTest
{
    static final List<Process> peers = new ArrayList<>();

    @BeforeClass
    public static void startEchoPeers() throws Exception
    {
        for (String port : new String[] {"8766", "7766"})
        {
            // fork handles each sender in its own child, and PIPE sends each datagram back to it;
            // reuseaddr lets the port be bound again while an earlier socket lingers.
            peers.add(new ProcessBuilder("socat", "UDP4-RECVFROM:" + port + ",fork,reuseaddr", "PIPE").start());
        }
        // Gives socat time to bind its ports before the first test sends.
        Thread.sleep(500);
    }

    @AfterClass
    public static void stopEchoPeers()
    {
        peers.forEach(Process::destroy);
    }

    /** What the program prints to System.out while it runs, up to the given time. */
    static String output(Runnable program, java.util.function.Predicate<String> done, long millis) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Autoflush makes each println reach the buffer at once; the finally block restores the
        // old stream even if the wait throws.
        System.setOut(new PrintStream(out, true));
        try
        {
            Thread t = new Thread(program);
            // A daemon thread, so a program that never returns does not keep the JVM alive; after
            // the short join it is left running.
            t.setDaemon(true);
            t.start();
            long end = System.currentTimeMillis() + millis;
            while (!done.test(out.toString()) && System.currentTimeMillis() < end) Thread.sleep(50);
            t.join(200);
        }
        finally
        {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void testTagPrintsEachTagsBytes() throws Exception
    {
        String out = output(() -> TestTag.main(new String[0]), o -> o.contains("Hello, World"), 5000);
        // Each line lists a tag's bytes in decimal: id, type, two length bytes, then the data.
        for (String line : new String[] {"3 0 0 0", "4 1 0 7 72 101 108 108 111 33 0", "5 2 0 4 0 4 226 0", "6 3 0 2 6 64", "7 4 0 1 80"})
            assertTrue(line, out.contains(line));
    }

    @Test
    public void testMsgParsesTheEchoedMessage() throws Exception
    {
        String out = output(() -> TestMsg.main(new String[0]), o -> o.contains("62 79 74 65 73 0"), 10000);
        assertTrue(out, out.contains("Message ID: 56 Tags: 6"));
        assertTrue(out, out.contains("Value:320000"));
    }

    @Test
    public void testKourierParsesTheEchoedMessage() throws Exception
    {
        String out = output(() -> TestKourier.main(new String[0]), o -> o.contains("TagID: 27"), 10000);
        assertTrue(out, out.contains("158 bytes going out"));
        assertTrue(out, out.contains("Message contains 1 tags and 0 objects."));
    }

    @Test
    public void testUdpDecodesWhatItIsSent() throws Exception
    {
        String out = output(() -> {
            try (DatagramSocket s = new DatagramSocket())
            {
                // Both datagrams go to loopback port 7777 for TestUDP.thread, after a 500 ms head
                // start. The empty one goes first, then an 8-byte message whose bytes appear in
                // the output in hex, with 27 as 1b.
                new Thread(TestUDP::thread).start();
                Thread.sleep(500);
                s.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), 7777));
                byte[] msg = {0, 0, 27, 5, 0, 2, (byte) 0xab, (byte) 0xcd};
                s.send(new DatagramPacket(msg, msg.length, InetAddress.getLoopbackAddress(), 7777));
            }
            catch (Exception e) { throw new RuntimeException(e); }
        }, o -> o.contains("Value:ab cd"), 10000);
        assertTrue(out, out.contains(" 0 0 1b 5 0 2 ab cd"));
        assertTrue(out, out.contains("KMSGID = MSG_SET"));
    }
}
