/*
 * Zero-argument producer that runs one of eight static Kl methods with the captured XML pull
 * parser and Kl context and returns that method's result. The parser is held by reference, so the
 * method sees the parser's position at the time invoke runs, not at the time the producer was
 * built.
 */
package app.dispatch;

import com.inmobi.media.Kl;

import functions.Producer;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParserSupplier implements Producer {
    public final int mode;
    public final XmlPullParser parser;
    public final Kl context;

    public XmlParserSupplier(XmlPullParser parser, Kl context, int mode) {
        this.mode = mode;
        this.parser = parser;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Mode 0 calls Kl.f, 1 calls Kl.g, 2 Kl.h, 3 Kl.d, 4 Kl.b, 5 Kl.a, 6 Kl.e, and any other
        // mode Kl.c.
        switch (mode) {
            case 0:
                return Kl.f(this.parser, this.context);
            case 1:
                return Kl.g(this.parser, this.context);
            case 2:
                return Kl.h(this.parser, this.context);
            case 3:
                return Kl.d(this.parser, this.context);
            case 4:
                return Kl.b(this.parser, this.context);
            case 5:
                return Kl.a(this.parser, this.context);
            case 6:
                return Kl.e(this.parser, this.context);
            default:
                return Kl.c(this.parser, this.context);
        }
    }
}
