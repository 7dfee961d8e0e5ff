/*
 * Plays a looping MIDI resource through MMAPI. play does nothing until enable has been called;
 * each time it builds, prefetches, sets the volume on and starts a fresh Player. stop releases the
 * current one.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private static final MusicPlayer instance = new MusicPlayer();
	private Player player;
	private boolean enabled = false;
	private int volume = 100;

	private MusicPlayer() {
	}

	public static MusicPlayer getInstance() {
		return instance;
	}

	public final void enable() {
		this.enabled = true;
	}

	/**
	 * Clamps to the 0 to 100 range that VolumeControl uses; for example, 150 becomes 100 and -5
	 * becomes 0. The value takes effect on the next play.
	 */
	public final void setVolume(int volume) {
		if (volume < 0) {
			this.volume = 0;
		} else if (volume > 100) {
			this.volume = 100;
		} else {
			this.volume = volume;
		}
	}

	public final void play() {
		if (enabled) {
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream("/Adventure.mid"), "audio/midi");
				// Prefetching first means the player has acquired its resources before its volume
				// control is used.
				player.prefetch();
				VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
				volumeControl.setLevel(volume);
				// A loop count of -1 repeats indefinitely.
				player.setLoopCount(-1);
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void stop() {
		if (this.player != null) {
			this.player.deallocate();
			this.player.close();
		}
	}
}
