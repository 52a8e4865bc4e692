package CalmeVo;

import java.util.Random;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class Rumble {
	private float duration;
	private float elapsed;
	private float radius;
	private float randomAngle;

	private Vector3 originalPosCam = new Vector3();
	private Random random=new Random();

	public void Shake(float radius, float duration, Vector3 position) {
		originalPosCam.set(position);
		elapsed = 0;
		this.duration = duration;
		this.radius = radius;
		randomAngle = (random.nextFloat() % 360);
	}

	public void checkShake(float deltaTime, Camera camera) {
		if (elapsed < duration) {
			// restore x/y of the stored camera position before applying a new offset
			camera.position.x = originalPosCam.x;
			camera.position.y = originalPosCam.y;
			// Scales the jitter down linearly to near zero, e.g. duration 1 and elapsed 0.25 give
			// 0.75, so each offset stays within ±0.375 times the radius. A duration of 0 never gets
			// here.
			float rumbleFactor = (duration - elapsed) / duration;
			camera.translate(
					-(random.nextFloat() - 0.5f) * radius * rumbleFactor,
					-(random.nextFloat() - 0.5f) * radius * rumbleFactor, 0);
			camera.update();
			elapsed += deltaTime;
			if (elapsed >= duration) {
				camera.position.x = originalPosCam.x;
				camera.position.y = originalPosCam.y;
				camera.update();
			}
		}
	}
}
