/*
 * Helpers for SubtitleParser callers: parse a whole array into a consumer, or parse a slice into a
 * CuesWithTimingSubtitle.
 */
package androidx.media3.extractor.text;

import androidx.media3.common.util.Consumer;

import collect.ListBuilder;
import collect.ListFactory;

public abstract class c_2 {
    public static void a(SubtitleParser subtitleParser, byte[] data, SubtitleParser.OutputOptions outputOptions, Consumer consumer) {
        // Always parses the full array from offset 0; a null array throws NullPointerException.
        subtitleParser.parse(data, 0, data.length, outputOptions, consumer);
    }

    public static Subtitle b(SubtitleParser subtitleParser, byte[] data, int offset, int length) {
        ListBuilder builder = ListFactory.newBuilder();
        // OutputOptions.ALL requests every cue. A kind-0 b_2 appends each CuesWithTiming to the
        // builder, and the built list becomes the Subtitle.
        subtitleParser.parse(data, offset, length, SubtitleParser.OutputOptions.ALL, new b_2(builder, 0));
        return new CuesWithTimingSubtitle(builder.build());
    }

    public static void c(SubtitleParser subtitleParser) {
    }
}
