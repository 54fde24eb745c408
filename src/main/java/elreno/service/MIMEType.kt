package elreno.service

enum class MIMEType(private val type: String) {
    IMAGE_UNKNOWN("image/*");

    override fun toString() = type
}
