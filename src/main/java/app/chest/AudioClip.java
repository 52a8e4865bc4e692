/*
 * Wraps one loaded audio asset: a looping Music stream when type is 1, and a Sound effect
 * otherwise. play and setLooping read the sound manager's music or sound setting for that type and
 * do nothing unless it equals 1. stop clears the active flag and the enemy reference.
 * pauseIfPlaying and resumeIfPaused share pendingResume, so a resume only restarts music that was
 * stopped by a pause.
 */
package app.chest;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;
import app.achieve.MainMenu;
import app.achieve.PopupBase;
import app.enemy.EnemyBase;
import app.ui.SoundManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioClip {

	public int type = 0;//1 music, otherwise sound
	public String name;
	public float volume = 0.7f, speed = 1, fadeRate = 0.1f;
	public float baseVolume = 1f;
	public boolean muted = false;
	public long lastTick;
	public Music music;
	public boolean enabled = false;
	public boolean active = false;
	public boolean pendingResume = false;
	public boolean looping = false; public float position = 0; public Sound sound; public EnemyBase playerRef;
	public AudioClip(String src, int type){
		this.type = type;
		this.name = src;
		// Load failures are caught and reported, leaving music and sound null; play then starts
		// nothing but still marks the clip active.
		try {
			if(type == 1) { music = Loader.getMusic(src); music.setLooping(true); }
			else { sound = Loader.getSound(src);}

		}catch (Exception ex) { GDX.Show("loiAudio :" + ex+ "  "+ src + " >> "+this.type);}
	}

	public void play(){
		if(music != null && !music.isPlaying()) {
			int musicOn = SoundManager.instance.getMusicVolume(); int soundOn = SoundManager.instance.getSoundVolume();
			if(type == 1 && musicOn!=1) return;
			 if(type != 1 && soundOn!=1) return;
			try {
				music.play();}
			catch (Exception ex) { GDX.Show("MusicError :" + ex); }
		}
	
		if(sound != null) {	
			
			int musicOn = SoundManager.instance.getMusicVolume(); int soundOn = SoundManager.instance.getSoundVolume();
			if(type == 1 && musicOn!=1) return;
			 if(type != 1 && soundOn!=1) return;

			// Sound.play returns an id for this one playback of the effect, kept in lastTick.
			try { lastTick  = sound.play(volume); }
			catch (Exception ex) { GDX.Show("loiMusicAudio :" + ex); }
		}	
		setActive(true);
	}

	public void stop() {
		try {
			if(music!=null) music.stop();
			if(sound!=null){
				sound.stop();				
			}
		}
		catch (Exception ex) { GDX.Show("loiMusicAudio :" + ex); }
		setActive(false);
		playerRef = null;
	}

	public boolean isActive() {
		return active;
	}
	
	public void pauseIfPlaying() {
		// A clip that is not active is left alone, so pendingResume stays false and a later resume
		// does nothing.
		if (music != null && isActive()) { stop(); pendingResume = true; }
	}
	
	public void resumeIfPaused() {
		if (music != null && pendingResume) { play(); pendingResume = false; }
	}
	
	public void setLooping(boolean loop) {
		int musicOn = SoundManager.instance.getMusicVolume(); int soundOn = SoundManager.instance.getSoundVolume();
		if(type == 1 && musicOn!=1) return;
		if(type != 1 && soundOn!=1) return;

		if( music != null ) { music.setLooping(loop); }
			setEnabled(loop);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if(this.music != null ) {
			music.setVolume(this.volume);
		}
		
		// Only the clip named "Menu", once its music volume reads exactly 1, starts itself again
		// when the main menu reports busy.
		if(name.equals("Menu") && music != null && music.getVolume() == 1) {
			PopupBase instance = MainMenu.instance;
			if(instance!=null && instance.isBusy()) { this.play();}
		}
	}

	public boolean isPlaying() {
		return isActive();
	}
}
