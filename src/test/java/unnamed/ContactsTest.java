package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Issue 8: the SMS text transliterated with setting 35 (table k1084); an error status in 0x101A. */
public class ContactsTest {
    @Before
    public void table() throws Exception {
        Phone.freshConfig();
        ObjectUtils.putValue(265, new SyncQueue()); // the network queue
    }

    @Test
    public void cyrillicBecomesLatinOthersStay() throws Exception {
        assertEquals("Privet, YOzh! SHHi 5", Phone.call(ObjectUtils.class, "transliterateToLatin", "Привет, Ёж! Щи 5"));
    }

    @Test
    public void aRefusedAddShowsItsError() throws Exception {
        Packer reply = new Packer(0x101A, MrimPeer.payload(5)); // status 5, no id
        new UserProfile(0, "vera@local.test", "Вера", null).store(reply.getSeq());
        assertEquals(114, Phone.call(ObjectUtils.class, "handlePacket", new Packer(reply.toBytes())));
        assertEquals("Контакт 'vera@local.test': уже есть в списке", ObjectUtils.getValue(117));
    }
}
