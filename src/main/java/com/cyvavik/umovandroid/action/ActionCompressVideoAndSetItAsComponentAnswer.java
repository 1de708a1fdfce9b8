/*
 * Copies the video returned by the camera app into a new file, re-encodes its picture to a smaller
 * H.264 file and sets the result on the video field on the UI thread. Decoder, encoder and muxer
 * are chained through a Surface in one loop. The audio samples are copied afterwards without
 * re-encoding. If the copy fails, the field gets no file and a read error message is shown. If
 * compression fails, the uncompressed copy becomes the answer.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stores the video the camera app recorded (data's Uri) as the video field's answer: its picture
 * re-encoded by the device's H.264 encoder at BIT_RATE, its sound as it was; as recorded where the
 * device has no such codec (as in Robolectric) or the codec fails.
 */
public class ActionCompressVideoAndSetItAsComponentAnswer extends LinkedAction {

	/**
	 * Encoder target in bits per second, so 1 Mbit/s whatever the recorded bitrate was.
	 */
	private static final int BIT_RATE = 1_000_000;
	/**
	 * Each dequeue waits up to 10 ms (10,000 µs).
	 */
	private static final long TIMEOUT_US = 10_000;

	private final TTVideoRecorder videoRecorder;
	private final Intent data;
	private final ContentResolver contentResolver;

	public ActionCompressVideoAndSetItAsComponentAnswer(Activity activity, TTVideoRecorder videoRecorder, Intent data, ContentResolver contentResolver) {
		super(activity, true);
		this.videoRecorder = videoRecorder;
		this.data = data;
		this.contentResolver = contentResolver;
	}

	@Override
	public void doAction() {
		// Two new files from the field: the raw copy ("_recorded.mp4") and the compressed output
		// (".mp4").
		File recorded = videoRecorder.newMediaFile("_recorded.mp4");
		File compressed = videoRecorder.newMediaFile(".mp4");
		try {
			// Any failure to read the camera's Uri deletes the partial copy and ends the action.
			UMovUtils.copy(contentResolver.openInputStream(data.getData()), new FileOutputStream(recorded));
		} catch (IOException | RuntimeException e) {
			recorded.delete();
			getResult().setMessage(LanguageService.getValue(getActivity(), "media.readError"));
			return;
		}
		File answer = recorded;
		try {
			compress(recorded.getPath(), compressed.getPath());
			recorded.delete();
			answer = compressed;
		} catch (IOException | RuntimeException e) {
			compressed.delete();
		}
		// Copied into a final local so the lambda can capture it.
		File file = answer;
		getActivity().runOnUiThread(() -> videoRecorder.setMediaFile(file));
	}

	/**
	 * The decoder draws the frames on the encoder's input surface, so they pass in the codecs' own
	 * format; the encoder's output format, known once it starts, gives the muxer's video track.
	 */
	private static void compress(String recorded, String compressed) throws IOException {
		MediaExtractor video = new MediaExtractor();
		MediaExtractor audio = new MediaExtractor();
		MediaCodec decoder = null;
		MediaCodec encoder = null;
		MediaMuxer muxer = null;
		try {
			// Two extractors on the same file let each select its own track, so video and audio
			// samples are read independently.
			video.setDataSource(recorded);
			audio.setDataSource(recorded);
			MediaFormat input = video.getTrackFormat(selectTrack(video, "video/"));
			int audioTrack = selectTrack(audio, "audio/");
			// The output keeps the recorded width and height; only bitrate and codec change.
			MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, input.getInteger(MediaFormat.KEY_WIDTH), input.getInteger(MediaFormat.KEY_HEIGHT));
			// The surface color format is needed because the encoder's input is a Surface, not
			// byte buffers.
			output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			output.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			output.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			// 30 fps with one key frame every second.
			output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// MediaCodec requires the input surface to be created between configure and start.
			Surface surface = encoder.createInputSurface();
			encoder.start();
			decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
			// Decoded frames are rendered straight onto the encoder's input surface.
			decoder.configure(input, surface, null, 0);
			decoder.start();
			muxer = new MediaMuxer(compressed, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// The rotation is passed to the muxer as a hint, because the frames are re-encoded
			// unrotated. The hint must be set before muxer.start.
			if (input.containsKey(MediaFormat.KEY_ROTATION))
				muxer.setOrientationHint(input.getInteger(MediaFormat.KEY_ROTATION));

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean inputDone = false;
			boolean decoded = false;
			int videoOut = -1;
			int audioOut = -1;
			while (true) {
				int index;
				// Feeds one video sample per turn. A negative size means the track is finished, so
				// an empty buffer is queued with the end-of-stream flag.
				if (!inputDone && (index = decoder.dequeueInputBuffer(TIMEOUT_US)) >= 0) {
					int size = video.readSampleData(decoder.getInputBuffer(index), 0);
					inputDone = size < 0;
					// Math.max keeps the size and the time (-1 at the end) from being negative.
					decoder.queueInputBuffer(index, 0, Math.max(size, 0), Math.max(video.getSampleTime(), 0), inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
					video.advance();
				}
				if (!decoded && (index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)) >= 0) {
					decoded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					// Rendering is true only for buffers with data, which pushes that frame into
					// the encoder.
					decoder.releaseOutputBuffer(index, info.size > 0);
					// Surface input carries no end-of-stream flag, so the encoder is told here
					// once the decoder ends.
					if (decoded)
						encoder.signalEndOfInputStream();
				}
				index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
				// The encoder reports its output format once, before its first data. All tracks
				// are added then, and the muxer starts, since addTrack is not allowed after start.
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					videoOut = muxer.addTrack(encoder.getOutputFormat());
					if (audioTrack >= 0)
						audioOut = muxer.addTrack(audio.getTrackFormat(audioTrack));
					muxer.start();
				} else if (index >= 0) {
					// Codec config buffers are skipped; the muxer receives that data through the
					// track format.
					if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
						muxer.writeSampleData(videoOut, encoder.getOutputBuffer(index), info);
					encoder.releaseOutputBuffer(index, false);
					// The loop ends only when the encoder outputs its end-of-stream buffer.
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
						break;
				}
			}
			ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
			// Audio is written after all video. The loop stops when readSampleData returns -1, or
			// is skipped when the file had no audio track (audioOut stays -1).
			while (audioOut >= 0 && (info.size = audio.readSampleData(buffer, 0)) >= 0) {
				info.offset = 0;
				info.presentationTimeUs = audio.getSampleTime();
				// Only the sync bit is kept; MediaExtractor's sync flag and MediaCodec's key-frame
				// flag have the same value.
				info.flags = audio.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME;
				muxer.writeSampleData(audioOut, buffer, info);
				audio.advance();
			}
			muxer.stop();
		} finally {
			// Everything is released on success or failure, so the codecs are never left open.
			video.release();
			audio.release();
			if (decoder != null)
				decoder.release();
			if (encoder != null)
				encoder.release();
			if (muxer != null)
				muxer.release();
		}
	}

	/**
	 * Selects the extractor's first track of the kind ("video/", "audio/"); -1 when there is none.
	 */
	private static int selectTrack(MediaExtractor extractor, String kind) {
		// Selecting the track tells that extractor which samples readSampleData should return.
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(kind)) {
				extractor.selectTrack(i);
				return i;
			}
		}
		return -1;
	}
}
