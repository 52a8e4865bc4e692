/*
 * Tracks keyboard state for polling. keyDown and keyUp set flags on one KeyState per keycode, and
 * game code reads them through consumePress and consumeRelease, each of which reports an event
 * once. The touch, mouse and scroll callbacks do nothing, and like the key callbacks they return
 * false, so each event is reported as unhandled.
 */
package app.ui;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class InputHandler implements InputProcessor {

	public Array<KeyState> slots;
	public Array<Pointer> pointers;

	public class KeyState extends ButtonState {
		public int keycode;

		public KeyState(int keycode) {
			this.keycode = keycode;
		}
	}

	public class Pointer extends ButtonState {
		public Vector2 position;
		public Vector2 startPosition;
		public Vector2 lastPosition;
		public int pointerId;
		public int button;

		public Pointer(int x, int y, int button, int pointerId) {
			this.button = button;
			this.position = new Vector2(x, y);

			this.pointerId = pointerId;
			this.lastPosition = new Vector2(0, 0);
			// startPosition copies lastPosition, so both start at (0, 0) whatever x and y are
			// passed.
			this.startPosition = new Vector2(lastPosition.x, lastPosition.y);
		}
	}

	public class ButtonState {
		public boolean pressed = false;
		public boolean released = false;
		public boolean consumed = false;
	}

	public InputHandler() {
		this.slots = new Array<KeyState>();
		this.pointers = new Array<Pointer>();
		// One slot per keycode from 0 to 255, so a slot's position equals its keycode, and
		// keycodes must stay below 256.
		for (int i = 0; i < 256; ++i) {
			slots.add(new KeyState(i));
		}
		pointers.add(new Pointer(0, 0, 0, 0));
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Clearing consumed lets consumePress report this new press once.
		slots.get(keycode).released = false;
		slots.get(keycode).consumed = false;
		slots.get(keycode).pressed = true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		slots.get(keycode).pressed = false;
		slots.get(keycode).released = true;
		slots.get(keycode).consumed = false;
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public boolean consumePress(int keyCode) {
		// True only for a held key not yet consumed; the first such call marks the key consumed,
		// so later calls return false until keyDown runs again.
		boolean pressed = slots.get(keyCode).pressed && !slots.get(keyCode).consumed;
		if (pressed){
			slots.get(keyCode).consumed = true;
		}else if (slots.get(keyCode).pressed && slots.get(keyCode).consumed){
			pressed = false;
		}
		
		return pressed;
	}
	
	public boolean consumeRelease(int keyCode) {
		// Returns true once per keyUp and clears the flag, so the next call returns false.
		boolean released = slots.get(keyCode).released;
		if (released){
			slots.get(keyCode).released = false;
		}
		return released;
	}
}
