/*
 * A view that redraws itself from a possibly null descriptor.
 */
package elreno.view

interface UpdatableView<T> {
    fun update(descriptor: T?)
}
