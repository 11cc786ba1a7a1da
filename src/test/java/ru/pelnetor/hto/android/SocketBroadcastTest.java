/*
 * Checks that socket messages become typed DTOs and reach listeners registered with SocketManager
 * for their DTO class. Two tests pass JSON strings straight to PacketHandler.acceptMessage and
 * then idle the main looper, where delivery is posted. The third runs a real PacketHandler task on
 * a loopback socket pair. It shows that ||-separated frames split across reads are rebuilt, and
 * that a garbled frame drops only itself.
 */
package ru.pelnetor.hto.android;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData1DTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAchievementDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.PacketHandler;
import ru.pelnetor.hto.android.service.SocketManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A socket message as PacketHandler hands it on reaches the listeners registered for its event. */
@RunWith(RobolectricTestRunner.class)
public class SocketBroadcastTest {

    private static void receive(String msg) {
        PacketHandler.acceptMessage(msg);
        // Idling the main looper runs the posted deliveries, so listeners have been called when
        // receive returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceMessageGoesToTheListenerOfItsTplOnce() {
        List<SocketResponseServiceMsgStarterPackDTO> packs = new ArrayList<>();
        List<SocketResponseServiceMsgAchievementDTO> achievements = new ArrayList<>();
        List<SocketResponseServiceMsgAchievementDTO> gone = new ArrayList<>();
        EventListener<SocketResponseServiceMsgStarterPackDTO> pack = packs::add;
        EventListener<SocketResponseServiceMsgAchievementDTO> left = gone::add;
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgStarterPackDTO.class, pack);
        // The same listener is registered twice, yet the size check below expects a single
        // delivery.
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgStarterPackDTO.class, pack);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgAchievementDTO.class, achievements::add);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgAchievementDTO.class, left);
        // The unregistered listener must get nothing.
        SocketManager.unregisterLocalBroadcastListener(left);

        // The tpl value selects the DTO class: starterpack reaches only starter-pack listeners,
        // achievement only achievement listeners.
        receive("{\"event\":\"service_msg\",\"data\":{\"tpl\":\"starterpack\",\"content\":{\"to\":3600000,\"current_balance\":100}}}");
        receive("{\"event\":\"service_msg\",\"data\":{\"tpl\":\"achievement\",\"content\":{\"id\":7,\"money\":10}}}");

        assertEquals(1, packs.size());
        assertEquals(3600000, packs.get(0).data.content.to);
        assertEquals(1, achievements.size());
        assertEquals(7, achievements.get(0).data.content.id);
        assertTrue(gone.isEmpty());
    }

    @Test
    public void answerIsData1ForAMissAndData2ForAHit() {
        List<SocketResponseAnswerDTO> answers = new ArrayList<>();
        SocketManager.registerLocalBroadcastListener(SocketResponseAnswerDTO.class, answers::add);

        // An answer of false must parse as SocketResponseAnswerData1DTO with dataTypeIsBoolean
        // set, while an object answer parses as Data2 carrying answer, index and points.
        receive("{\"event\":\"answer\",\"data\":{\"raw_answer\":\"Луна\",\"answer\":false}}");
        receive("{\"event\":\"answer\",\"data\":{\"raw_answer\":\"чай\",\"answer\":{\"answer\":\"Чай\",\"index\":1,\"points\":27}}}");

        assertEquals(2, answers.size());
        SocketResponseAnswerData1DTO miss = (SocketResponseAnswerData1DTO) answers.get(0);
        assertTrue(miss.dataTypeIsBoolean);
        assertFalse(miss.data.answer);
        SocketResponseAnswerData2DTO hit = (SocketResponseAnswerData2DTO) answers.get(1);
        assertFalse(hit.dataTypeIsBoolean);
        assertEquals("Чай", hit.data.answer.answer);
        assertEquals(1, hit.data.answer.index);
        assertEquals(27, hit.data.answer.points);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void socketMessagesCutByReadsOrAfterABadOneArriveWhole() throws Exception {
        List<SocketResponseAnswerDTO> answers = new ArrayList<>();
        SocketManager.registerLocalBroadcastListener(SocketResponseAnswerDTO.class, answers::add);
        // Each frame ends with ||, the separator the reader splits the stream on.
        String miss = "{\"event\":\"answer\",\"data\":{\"raw_answer\":\"Луна\",\"answer\":false}}||";
        String hit = "{\"event\":\"answer\",\"data\":{\"raw_answer\":\"чай\",\"answer\":{\"answer\":\"Чай\",\"index\":1,\"points\":27}}}||";
        // A loopback pair: app is the socket PacketHandler reads, and server is the end the test
        // writes to.
        try (ServerSocket listen = new ServerSocket(0); Socket app = new Socket("127.0.0.1", listen.getLocalPort());
             Socket server = listen.accept()) {
            // PacketData is loaded by name, built and given the app socket through reflection,
            // then passed as the task's only parameter.
            Class<?> type = Class.forName("ru.pelnetor.hto.android.service.PacketData");
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            Object[] params = (Object[]) Array.newInstance(type, 1);
            params[0] = make.newInstance();
            Field sock = type.getDeclaredField("sock");
            sock.setAccessible(true);
            sock.set(params[0], app);
            ((AsyncTask) new PacketHandler()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            OutputStream out = server.getOutputStream();
            // a garbled message, then one whole, then one that the next read ends
            for (String chunk : new String[]{"garbled||" + miss + hit.substring(0, 40), hit.substring(40)}) {
                out.write(chunk.getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Up to 25 × 20 ms = 500 ms per chunk, idling the main looper each time so parsed
                // answers reach the list.
                for (int i = 0; i < 25; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // The garbled frame yields nothing, so the miss and the rebuilt hit make two answers, the
        // second with 27 points.
        assertEquals(2, answers.size());
        assertEquals(27, ((SocketResponseAnswerData2DTO) answers.get(1)).data.answer.points);
    }
}
