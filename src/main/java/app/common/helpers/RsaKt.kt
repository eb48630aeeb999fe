package app.common.helpers

/**
 * 使用 RSA 公钥加密字符串
 */
fun String.rsaEncode(): String {
    // The result is encrypted with the fixed public key in RsaEncryptor.
    return RsaEncryptor.rsaEncrypt(this)
}
