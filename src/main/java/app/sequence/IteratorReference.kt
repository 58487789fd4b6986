/*
 * Exposes Iterable.iterator as a one-argument function reference, and the shared INSTANCE records
 * arity 1, owner Iterable and the JVM signature.
 */
package app.sequence

class IteratorReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), A4.d {
    override fun invoke(p1: Any?): Any? = (p1 as Iterable<*>).iterator()

    companion object {
        @JvmField
        val INSTANCE = IteratorReference(1, Iterable::class.java, "iterator", "iterator()Ljava/util/Iterator;", 0)
    }
}
