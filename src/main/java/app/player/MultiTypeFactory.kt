/*
 * Acts as one stateless factory for many interfaces: extractor lists, ID3 frame predicates, Bundle
 * conversions, component registration lookups and a text transformation. The kind given at
 * construction is the only state. Methods that serve several roles switch on it, and every switch
 * ends in an else branch that catches any unlisted kind. Methods that do not switch (the
 * transformation, the debug surface, and the URI-based extractor call) behave the same for every
 * kind.
 */
package app.player

import g1.f
import k0.e

import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.media3.common.DebugViewProvider
import androidx.media3.common.Label
import androidx.media3.common.MediaItem
import androidx.media3.common.StreamKey

import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.flac.FlacExtractor
import com.google.android.exoplayer2.extractor.flv.FlvExtractor
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.extractor.mp4.Track
import com.google.android.exoplayer2.extractor.ogg.OggExtractor
import com.google.android.exoplayer2.extractor.wav.WavExtractor
import com.google.android.exoplayer2.metadata.id3.Id3Decoder
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import java.nio.charset.Charset

// kind selects which call a shared method makes
class MultiTypeFactory(@JvmField val kind: Int) : ExtractorsFactory, Id3Decoder.FramePredicate,
    f, e, Bundleable.Creator, DebugViewProvider, VisualTransformation,
    s1.d {

    /**
     * Kind 11 encodes a B1.O0_2 with C1.a_2.a.v and returns its UTF-8 bytes. Kinds 13 and 26 to 28
     * convert a Track, Bundle, Label or StreamKey. Any other kind expects a SubtitleConfiguration
     * and returns its Bundle.
     */
    override fun apply(input: Any): Any {
        return when (kind) {
            11 -> {
                val obj = input as B1.O0_2
                val codec = F1.a_2.b
                codec.javaClass

                C1.a_2.a.v(obj).toByteArray(Charset.forName("UTF-8"))
            }

            13 -> Mp4Extractor.a(input as Track)
            26 -> Label.fromBundle(input as Bundle)
            27 -> (input as Label).toBundle()
            28 -> (input as StreamKey).toBundle()
            else -> (input as MediaItem.SubtitleConfiguration).toBundle()
        }
    }

    /**
     * Wraps the text in a TransformedText without changing it.
     */
    override fun a(text: AnnotatedString): TransformedText {
        return TransformedText(text)
    }

    override fun evaluate(
        mpegAudioHeader: Int,
        startPosition: Int,
        endPosition: Int,
        length: Int,
        tagVersion: Int
    ): Boolean {
        // Kind 10 uses the MP3 extractor's predicate, and any other kind uses the ID3 decoder's.
        // All five arguments are passed through unchanged.
        return when (kind) {
            10 -> Mp3Extractor.b(
                mpegAudioHeader,
                startPosition,
                endPosition,
                length,
                tagVersion
            )

            else -> Id3Decoder.a(mpegAudioHeader, startPosition, endPosition, length, tagVersion)
        }
    }

    override fun fromBundle(bundle: Bundle): Bundleable {
        // Kind 21 rebuilds a whole AdPlaybackState, and any other kind rebuilds a single AdGroup.
        return when (kind) {
            21 -> AdPlaybackState.a(bundle)
            else -> AdPlaybackState.AdGroup.a(bundle)
        }
    }

    /**
     * Each listed kind returns one container format's extractors. For example, kind 12 gives
     * fragmented MP4, and an unlisted kind such as 3 gives WAV.
     */
    override fun createExtractors(): Array<Extractor> {
        return when (kind) {
            0 -> FlacExtractor.a()
            1 -> FlvExtractor.a()
            8 -> MatroskaExtractor.a()
            9 -> Mp3Extractor.a()
            12 -> FragmentedMp4Extractor.a()
            14 -> Mp4Extractor.b()
            15 -> OggExtractor.a()
            else -> WavExtractor.a()
        }
    }

    /**
     * Width and height are passed straight through, and kind is not read.
     */
    override fun getDebugPreviewSurfaceView(width: Int, height: Int): SurfaceView {
        return androidx.media3.common.b_2.a(width, height)
    }

    override fun d(container: E1.e): Any {
        // Kinds 17, 18 and 19 call three different TransportRegistrar helpers, and any other kind
        // calls FirebaseInstallationsRegistrar.a.
        return when (kind) {
            17 -> TransportRegistrar.c(container)
            18 -> TransportRegistrar.b(container)
            19 -> TransportRegistrar.a(container)
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    override fun createExtractors(uri: Uri, headers: Map<String, List<String>>): Array<Extractor> {
        // Kind is not read here. This factory is passed along with the uri and headers.
        return com.google.android.exoplayer2.extractor.e.a(this, uri, headers)
    }
}
