/*
 * A claim outcome callback with cancel and error paths; the only error is a missing store.
 */
package reward

interface ClaimCallback {
    fun onCancel()

    fun onError(error: ClaimError)
}

sealed class ClaimError {
    object StoreNotFound : ClaimError()
}
