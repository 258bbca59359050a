/*
 * Stand-in for processing.video.Movie of the Processing video library, which binds
 * GStreamer 0.10 and cannot run on these machines. It decodes the file with jcodec and,
 * at the movie's own frame rate, hands each new frame to the sketch's movieEvent(Movie);
 * read() then makes that frame the image's pixels. Only what the sketch calls is here.
 */
package processing.video;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.scale.AWTUtil;

import processing.core.PApplet;
import processing.core.PImage;

public class Movie extends PImage {
	FrameGrab grab;
	Method movieEvent;
	BufferedImage frame;
	boolean playing;
	double nextFrameMillis;

	public Movie(PApplet parent, String filename) {
		this.parent = parent;
		try {
			grab = FrameGrab.createFrameGrab(ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(parent.loadBytes(filename))));
			// Unlike the Processing video library, where movieEvent is optional, this stub throws
			// when the sketch lacks a public movieEvent(Movie).
			movieEvent = parent.getClass().getMethod("movieEvent", Movie.class);
		} catch (Exception e) {
			throw new RuntimeException("Could not open the movie " + filename, e);
		}
		Size size = grab.getVideoTrack().getMeta().getVideoCodecMeta().getSize();
		init(size.getWidth(), size.getHeight(), RGB);
		parent.registerMethod("pre", this);
	}

	public void loop() {
		playing = true;
		nextFrameMillis = parent.millis();
	}

	/** Runs before each draw(), on the sketch's thread: brings in the next frame when it is due. */
	public void pre() {
		if (!playing || parent.millis() < nextFrameMillis) return;
		try {
			PictureWithMetadata next = grab.getNativeFrameWithMetadata();
			if (next == null) {
				next = grab.seekToFramePrecise(0).getNativeFrameWithMetadata();
			}
			frame = AWTUtil.toBufferedImage(next.getPicture());
			nextFrameMillis += next.getDuration() * 1000;
			movieEvent.invoke(parent, this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void read() {
		frame.getRGB(0, 0, width, height, pixels, 0, width);
		updatePixels();
	}
}
