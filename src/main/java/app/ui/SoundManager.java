/*
 * Keeps one shared static list of audio clips and plays, stops, loops and sets the volume of them
 * by name. loadTracks fills that list with the music names first as type 1 and the sound names
 * after them as type 2. It then calls restoreVolumes, which reads the saved music and sound
 * volumes from Prefs and applies them. The volume and pause calls treat list indices 0 to 8 as the
 * music group and index 9 onward as the sound group. The constructor stores itself in the static
 * instance field.
 */
package app.ui;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import java.util.ArrayList;
import java.util.List;

import app.chest.AudioClip;
import game.prefs.Prefs;

public class SoundManager extends GGroup {

	public static SoundManager instance;
	public int musicVolume=0;
	public int soundVolume=0;
	public List<String> musicNames = new ArrayList<String>();
	public List<String> soundNames = new ArrayList<String>();
	/**
	 * Static, so every SoundManager and the static play methods share the same clips.
	 */
	public static List<AudioClip> tracks= new ArrayList<AudioClip>();

	public SoundManager() {
		super();
		instance = this;
	}

	public void play(String name) {
		playTrack(name);
	}

	public AudioClip loadClip(String name, int type) {
		return findTrack(name, type);
	}

	/**
	 * Plays every clip whose name matches; an unknown name does nothing.
	 */
	public static void playTrack(String name) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).name.equals(name)) {
				tracks.get(i).play();
			}
		}
	}
	
	
	public static void playRandomTrack(int a,int b,String str) {
		int index=GDX.RandomInt(a, b);
		// For example, str "hit" and a random value of 3 give the name "hit3".
		String name=str+index;
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).name.equals(name)) {
				tracks.get(i).play();
			}
		}
	}	
	
	public void stopTrack(String name) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).name.equals(name)) {
				tracks.get(i).stop();
			}
		}
	}

	public void loadTracks() {
		musicNames = Loader.getListDataMusic();
		soundNames = Loader.getListDataSound();
		for (int i = 0; i < musicNames.size(); i++) {
			String name = musicNames.get(i);
			AudioClip track = new AudioClip(name, 1);
			tracks.add(track);
		}

		for (int i = 0; i < soundNames.size(); i++) {
			String name = soundNames.get(i);
			AudioClip track = new AudioClip(name, 2);
			tracks.add(track);
		}
		
		restoreVolumes();
	}

	public AudioClip findTrack(String name, int type) {
		// Returns the last matching clip, or null when none matches.
		AudioClip audio = null;
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).name.equals(name)) {
				audio = tracks.get(i);
			}
		}
		return audio;
	}
	
	 public int getMusicVolume()
     {
        return this.musicVolume;
     }
	 
	 public int getSoundVolume()
     {
		 return this.soundVolume;
     }

	 public void pauseMusic() {
			// Pauses only the clips at indices 0 to 8, the same group that applyMusicVolume
			// controls.
			if(tracks.size()>0)
				for (int i = 0; i < 9; i++) {
					tracks.get(i).pauseIfPlaying();
		}
	 }
	 
	 public void resumeMusic() {
			if(tracks.size()>0)
				for (int i = 0; i < 9; i++) {
					tracks.get(i).resumeIfPaused();
		}
	 }

	public void setTrackLooping(String name, boolean looping) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).name.equals(name)) {
				tracks.get(i).setLooping(looping);
			}
		}
	}
	
	 public void setMusicVolume(int mv)
     {
		 this.musicVolume=mv;
     }
	 
	 public void setSoundVolume(int mv)
     {
		 this.soundVolume=mv;
     }
	 
    public void applyMusicVolume(int mv)
    {
    	// Saves the value to Prefs before applying it, so the setting is kept even when no clips
    	// are loaded.
    	Prefs.instance.setValueMusicBg(mv);
    	if(tracks.size()>0)
   		for (int i = 0; i < 9; i++) {
   			tracks.get(i).setVolume(mv);
   		}
    }
    
    public void applySoundVolume(int sv)
    {
    	Prefs.instance.setValueSoundEf(sv);
    	if(tracks.size()>0)
		for (int i = 9; i < tracks.size(); i++) {
			tracks.get(i).setVolume(sv);
		}
    }
    
    public void restoreVolumes()
    {
        // applyMusicVolume and applySoundVolume write these values back to Prefs unchanged.
        setMusicVolume(Prefs.instance.getValueMusicBg());
        setSoundVolume(Prefs.instance.getValueSoundEf());
        applyMusicVolume(getMusicVolume());
        applySoundVolume(getSoundVolume());
    }

}
