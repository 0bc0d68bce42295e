/*
 * Loads three sounds from the application's resources at construction, each as a realized and
 * prefetched Player: 0 is the theme, 1 the table and 2 the racket. While enabled, play stops the
 * track started last, records the new one in currentTrack and starts it. stop halts that same
 * track, and close releases every player. Errors are caught and either printed or ignored.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 这个类用于管理游戏的声音：0为主题音乐，1为球桌声，2为球拍声。
 */
class SoundManager {
    private Player[] players;
    /**
     * -1 until the first play. Calling stop before then indexes -1, which throws and is printed.
     */
    private int currentTrack = -1;
    boolean enabled = true;
    public SoundManager() {
        players = new Player[3];

        players[0] = createPlayer("/sound/theme.mid", "audio/midi");
        players[1] = createPlayer("/sound/table.wav", "audio/x-wav");
        players[2] = createPlayer("/sound/racket.wav", "audio/x-wav");

    }

    /**
     * 建立播放器。
     * @param source 聲音來源
     * @param type 聲音格式
     * @return 建立好的player，失敗時為null
     */
    public Player createPlayer(String source, String type) {
        // Stays null on failure. play and stop then hit a NullPointerException, which they catch
        // and print.
        Player p = null;

        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(source);
         
            p = Manager.createPlayer(is, type);
            // Realizing and prefetching here acquires resources up front, so start has less to do
            // later.
            p.realize();
            p.prefetch();
        }
        catch (Exception x) {
            System.out.println(x);
        }
        finally {
            try {
                if (is!=null) {
                    is.close();
                }
            }
        
            catch (Exception e) {
            }
        }

        return p;
    }

    /**
     * 停止当前声音并播放指定声音
     * @param track 声音编号
     */
    public void play(int track) {
        // When sound is disabled, nothing is stopped and currentTrack is not changed.
        if (enabled) {
            try {
                if (currentTrack!=-1 ) {
                    players[currentTrack].stop();
                }
            }
            catch (Exception x) {
                x.printStackTrace();
            }
            // Set before start, so it names the requested track even if start fails.
            currentTrack = track;
            try {
            	players[track].start();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        try {
            players[currentTrack].stop();
        }
        catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * 關閉所有播放器，釋放其資源。
     */
    public void close() {
        for (int i = 0; i < players.length; i++) {
            try {
                // Each close has its own try, so a null or failing player does not stop the rest.
                players[i].close();
            }
            catch (Exception e) {
            }
        }
    }
}
