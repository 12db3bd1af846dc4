/*
 * Holds the settings for one QR code image: the text to encode, its character encoding, the ZXing
 * error correction level, the image size, an optional logo bitmap and a version number. Every
 * field except the text and the logo starts with a default. No setter checks its argument, so a
 * null charset or a non-positive size is stored as given.
 */
package com.brivavio.ddscanner.qr;

import android.graphics.Bitmap;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QRCodeParams
{
    /**
     * 二维码图片内容(required)
     */
    private String txt;
    
    /**
     * 二维码图片内容编码(optional, default=utf-8)
     */
    private String charset ="utf-8";
    
    /**
     * 二维码纠错能力(optional, default=L)
     */
    private ErrorCorrectionLevel correctionLevel = ErrorCorrectionLevel.L;
    
    /**
     * 二维码图片大小(optional, default=100)
     */
    private int size =100;
    
    /**
     * 二维码中间嵌入的logo图片(optional，default=no logo)
     */
    private Bitmap logo;
    
    /**
     * 二维码版本号(optional, default=0)
     */
    private int version =0;

    /**
     * Returns null until setTxt is called, since the text has no default.
     */
    public String getTxt()
    {
        return txt;
    }

    public void setTxt(String txt)
    {
        this.txt = txt;
    }

    public String getCharset()
    {
        return charset;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public ErrorCorrectionLevel getCorrectionLevel()
    {
        return correctionLevel;
    }

    public void setCorrectionLevel(ErrorCorrectionLevel correctionLevel)
    {
        this.correctionLevel = correctionLevel;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public Bitmap getLogo()
    {
        return logo;
    }

    public void setLogo(Bitmap logo)
    {
        this.logo = logo;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }
}
