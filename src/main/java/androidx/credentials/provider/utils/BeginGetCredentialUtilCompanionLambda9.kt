package androidx.credentials.provider.utils

import java.util.function.Function

/** Wraps a Kotlin function as a [java.util.function.Function] that delegates to the companion's lambda body. */
class BeginGetCredentialUtilCompanionLambda9(
  @JvmField val function: Function1<Any?, Any?>
) : Function<Any?, Any?> {
  /**
   * Like Lambda8, but delegates to a different companion method with the same two arguments.
   */
  public override fun apply(input: Any?): Any? =
    BeginGetCredentialUtil.Companion.`$r8$lambda$cyDG8odZkrdoqWJhhJ8DyHQDfSQ`(function, input)
}
