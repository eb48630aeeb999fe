/*
 * Encrypts a string's UTF-8 bytes with an embedded Base64 RSA public key through EncryptUtils and
 * returns the ciphertext as Base64. The String.rsaEncode extension calls it.
 */
package app.common.helpers

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils

object RsaEncryptor {
    private const val publicKey =  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2ljzKqWsQhaU+KASqKDumsHHQPA7OznQqFqLgFqObsiRaqM5jtGjs9i3tuxWq8sp0qYljlEhKo5OmfSaNHyZ06ExqfqDqjgSSWAjfm0hXOqQpPIfCXsHLsSK6PFvi+pAmFVnQbBnbsh8P+Cd9K3GlCKE01Le6YhZlcG8pk5xiBxmQobZZzncc10Gtk/fDTA/kVexmFkqkpWC0gJxucyBSmrfpiyRimFIGwqP1FHnUsT+VLvoM5yhMgIXMsywyo/urHegPNpTNRUNswWrnVkJR1pwLAjCbVmrnCqHZFJYYn8XJ93kBbjlQaKkLoVr9xQdpuwQiiSKuFLnWZCuk36k9QIDAQAB"

    fun rsaEncrypt(text: String): String {
        val data = text.toByteArray(Charsets.UTF_8)
        val pubBytes = EncodeUtils.base64Decode(publicKey)
        // PKCS#1 v1.5 padding is randomised, so the same text gives different ciphertext on each
        // call.
        val encodedData = EncryptUtils.encryptRSA(data, pubBytes, 2048, "RSA/ECB/PKCS1Padding")
        return EncodeUtils.base64Encode2String(encodedData)
    }
}
