package androidx.credentials.provider.utils

import java.util.function.Function

/** Wraps a Kotlin function as a [java.util.function.Function] that delegates to the companion's lambda body. */
class BeginGetCredentialUtilCompanionLambda8(
  @JvmField val function: Function1<Any?, Any?>
) : Function<Any?, Any?> {
  /**
   * Passes the stored function plus the input to the companion method and returns its result.
   */
  public override fun apply(input: Any?): Any? =
    BeginGetCredentialUtil.Companion.`$r8$lambda$vLBQ_t0jVhGFVqZ7xeeTTpSPz20`(function, input)
}
