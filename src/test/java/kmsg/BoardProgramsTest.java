package kmsg;

import static org.junit.Assert.*;

import board.StandInBoard;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** TestCodec's three runs and TestUDPSend, from their own code, against the stand-in board on 60000. */
public class BoardProgramsTest
{
    static StandInBoard board;

    @BeforeClass
    public static void startBoard() throws Exception
    {
        System.setProperty("board.address", "127.0.0.1");
        board = new StandInBoard(Paths.get("stubs/board.txt"));
        // The second argument true makes the board send every reply twice, which the TestUDPSend
        // check relies on.
        board.start(60000, true);
    }

    @AfterClass
    public static void stopBoard()
    {
        board.stop();
    }

    static String codec(String run, String until) throws Exception
    {
        // Runs TestCodec with run as its only argument and returns what it printed, once the
        // output contains until or 10 seconds have passed.
        return ProgramsTest.output(() -> TestCodec.main(new String[] {run}), o -> o.contains(until), 10000);
    }

    @Test
    public void testCodecPrintsTheBoardsInterfaces() throws Exception
    {
        String out = codec("UpdateData", "**Service Count**=2");
        assertTrue(out, out.contains("TAG_NET_IF_NAME=eth0"));
        assertTrue(out, out.contains("TAG_NET_IF_ADDRESS=192.168.1.10"));
    }

    @Test
    public void testCodecSetsAnInterface() throws Exception
    {
        codec("TransmitData_Net", "RECIEVED DATA FROM RSM BOARD:");
        // A short pause so the board has handled the set before UpdateData reads back.
        Thread.sleep(300);
        String out = codec("UpdateData", "**Service Count**=2");
        assertTrue(out, out.contains("TAG_NET_IF_ADDRESS=192.168.5.1"));
        assertFalse(out, out.contains("TAG_NET_IF_ADDRESS=192.168.7.1"));
    }

    @Test
    public void testCodecSetsTheSite() throws Exception
    {
        codec("TransmitData_Site", "RECIEVED DATA FROM RSM BOARD:");
        Thread.sleep(300);
        // A request for the site config object, built by hand and passed to answer() directly
        // without the socket.
        byte[] req = {1, 0, (byte) kmsg.rsm.RSM.RSM_TagID.TAG_SITE_CFG.ordinal(), 0, 0, 0};
        // answer returns the reply datagrams. The first is read as ISO-8859-1 so each byte maps to
        // one char, and the NUL-terminated strings can be searched.
        String reply = new String(board.answer(req, req.length).get(0), "ISO-8859-1");
        assertTrue(reply.contains("1234564789\0"));
        assertTrue(reply.contains("Not Specified\0"));
    }

    @Test
    public void testUdpSendPrintsBothRepliesOfTheAnalogInputs() throws Exception
    {
        String value = "Tag id = 8 type: KT_UINT32\n3864320";
        // Waits until value occurs at two different offsets, that is, until both copies of the
        // board's reply have been printed.
        String out = ProgramsTest.output(() -> TestUDPSend.main(new String[0]),
                o -> o.indexOf(value) >= 0 && o.indexOf(value) != o.lastIndexOf(value), 10000);
        assertTrue(out, out.contains("14 bytes going out:\n,1,0,48,0,0,0,8,2,0,4,0,58,-9,0"));
        assertTrue(out, out.indexOf(value) < out.lastIndexOf(value));
    }
}
