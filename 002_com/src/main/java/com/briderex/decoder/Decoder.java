package com.briderex.decoder;

import android.content.Context;
import android.util.SparseIntArray;

import com.brivavio.ddscanner.activate.DecodeEngine;
import com.brivavio.ddscanner.activate.Utility;
import com.brivavio.ddscanner.util.ImageUtils;
import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.StringUtils;

import java.util.ArrayList;

/**
 * 扫描头解码引擎接口类
 *
 */
public class Decoder {

	private static Decoder instance = null;
	private Context context = null;
	private boolean decoderEnabled = false; // true if using decoder
	private ArrayList<String> symbologyList = null;
	//保存各个symbology的设置状态，0表示关闭，1表示开启
	private SparseIntArray mSymbologyArray = null;
	/**
	 * Starts at 2 to match the level that setDecoderDefaults sends to the engine.
	 */
	private int securityLevel=2 ;//保存设置的码值识别等级
	/**
	 * 7 decodes the whole frame, 8 decodes only the left/top/right/bottom region. The decode
	 * methods leave the result empty (or null) for any other value.
	 */
	private int  regionMode = 7;//解码模式
	/**
	 * Region bounds, stored inclusive by setImageRoi. Both region modes read them when building
	 * the engine ROI.
	 */
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int width;
	private int height;
	static {
		try {
			System.loadLibrary("asdi");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("load so error");
		}
	}

	 /**
	  * The first Context passed is kept. Later calls return the same instance and ignore their
	  * argument.
	  */
	 public static Decoder getInstance(Context context) {
	        if (instance == null) {
	            instance = new Decoder(context);
	        }
	        return instance;
	    }

	    private Decoder(Context context) {
	        try {
	          this.context = context;
	            String imei = Utility.getIMEI(context);
	            // Encryption is set up only when the device yields an ID. Failures are logged and
	            // the instance is still created.
	            if (imei != null) {
	               InitEncrypt(context);
	            }
	        } catch (Exception e) {
	            LogUtils.e(e);
	        }
	    }

	/**
	 * 初始化解码引擎 ，如果第一次使用，系统会提示激活
	 * @param width 开启解码的图片宽度
	 * @param height 开启解码的图片高度
	 * @return 成功,返回true;失败返回false
	 */
	public boolean initLicense(int width, int height) {
		LogUtils.trace();
        String imei = Utility.getIMEI(context);
        if (imei == null) {
            LogUtils.e("open failed,device without imei or android id!!!!!");
            return false;
        }
        try {
            // Activation runs only when the engine reports no valid license. The result of
            // immediate activation is not checked, while block activation aborts on any non-zero
            // code.
            boolean isLicenseValid = (isTheLicenseVaild() == 1);
            if (false == isLicenseValid) {
                LogUtils.d("there is no license");
                if (Utility.isValidDate()) {
                    LogUtils.d("start Immediately Activate");
                    DecodeEngine.startImmediatelyActivate(context);
                } else {
                    LogUtils.d("start Block Activate");
                    int ret = DecodeEngine.startBlockActivate(context);

                    if (ret != 0) {
                        LogUtils.e("activate failed");
                        return false;
                    }
                }
            }
            // Initialising again resets the region to the full frame, dropping any bounds set
            // earlier by setImageRoi.
            this.width = width;
            this.height = height;
            this.left = 0;
            this.top=0;
            this.right=width-1;
            this.bottom=height-1;
            int init_result = this.InitDecoder(width, height);
            LogUtils.d("initDecoder:" + init_result);
            // 1 means success. The symbology map and the confirmation list exist only after this
            // branch, so getSymbologyValue, setSymbology and checkSymbology fail before a
            // successful init.
            if (init_result == 1) {
                // set Decoder defaults
                setDecoderDefaults();
                symbologyList = new ArrayList<String>();// 初始化单码识别双抓存储
                // This does not turn decoding on; every decode method returns null until
                // enableDecoding(true) is called.
                return true;
            }
             else {
                LogUtils.e("init Decoder failed: " + init_result);
               return false;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
		return false;
	}
	
	 public void enableDecoding(boolean enable) {
	        decoderEnabled = enable;
	    }

	    public boolean isDecodingEnabled() {
	        return decoderEnabled;
	    }
	    
	    public static void destroyInstance() {
	        // Disconnects the engine but keeps the instance, so getInstance afterwards returns
	        // this same disconnected object.
	        LogUtils.trace();
	        try {
	            if (instance != null) {
	                instance.Disconnect();
	            }
	        } catch (Exception e) {
	            LogUtils.e(e);
	        }
	    }

	private void setDecoderDefaults() {
		// Both values lie inside the ranges documented on the native setters, 1-1000 and 10-1000.
		SetDecodeSearchLimit(200);
		SetDecodeAttemptLimit(400);
		
		mSymbologyArray = new SparseIntArray();
		// IDs 1 to 53 cover every Symbology constant. A new ID above 53 would be neither disabled
		// here nor recorded in the map.
		for(int i=1;i<=53;i++){
			mSymbologyArray.put(i, 0);
			DisableSymbology(i);
		}
		//默认开启常用的码制,其他码制均需要用户自己打开
		mSymbologyArray.put(Symbology.CODE128, 1);
        mSymbologyArray.put(Symbology.CODE39, 1);
        mSymbologyArray.put(Symbology.EAN13, 1);
        mSymbologyArray.put(Symbology.QR, 1);
        mSymbologyArray.put(Symbology.UPCA, 1);
		mSymbologyArray.put(Symbology.PDF417, 1);
		EnableSymbology(Symbology.CODE128);
		EnableSymbology(Symbology.CODE39);
		EnableSymbology(Symbology.EAN13);
		EnableSymbology(Symbology.QR);
		EnableSymbology(Symbology.UPCA);
		EnableSymbology(Symbology.PDF417);
		
		// Level 2 matches the initial securityLevel field.
		setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL, 2);//设置码值识别等级，等级分为1，2，3
		setDecoderConfig(DecoderTagConfig.TAG_C128_SHORT_MARGIN, 0);
	}
	/**
	 * 解码
	 * @param baImage 解码图片的byte数据
	 * @param width 图片宽度
	 * @param height 图片高度
	 *@return 解码信息
	 */
	public synchronized DecodeResult decode(byte[] baImage, int width,
			int height) {
		LogUtils.trace();
		// 如果系统第一次或者变换symbology会导致decoderEnable=false引起解码无效，使用重新initLicense()后正常使用
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult decodeResults = new DecodeResult();
		try {
			 if (!isDecodingEnabled())
	                return decodeResults;
			 if(regionMode==7){
				 DecodeImage(baImage, decodeResults, width, height);
			 }
			 else if(regionMode==8){
				 // Mode 8 cuts the stored region out of the YUV420 frame before decoding.
				 byte[] fullCentreImage = ImageUtils.cutYuv420(baImage, this.left, this.top,this.right, this.bottom, width, height);
				 DecodeImage(fullCentreImage, decodeResults, width, height);
			 }
			return decodeResults;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return decodeResults;
	}
	/**
	 * 多码解码
	 * @param baImage 解码图片的byte数据
	 * @param ismulti 传给多码识别的参数
	 *@return 各个解码ID的解码信息
	 */
	public DecodeResult[] decode(byte[] baImage, int ismulti) {
		LogUtils.trace();
		// 如果系统第一次或者变换symbology会导致decoderEnable=false引起解码无效，使用重新initLicense()后正常使用
		if (!decoderEnabled) {
			return null;
		}
		DecodeResult[] decodeResults =null;
		int nb_decoded = 0;
		if(regionMode==7){
			 // ROI corners go clockwise from top-left: (left,top), (right,top), (right,bottom),
			 // (left,bottom). Full-frame mode decodes with the width and height stored by
			 // initLicense, not with the image's own size.
			 this.setDecoderImageRoi(this.left, this.top, this.right, this.top, this.right, this.bottom, this.left, this.bottom);
			 long start_time = System.currentTimeMillis();
			 nb_decoded=DecodeImageMultiBarcode(baImage, width, height,ismulti);
			 long end_time = System.currentTimeMillis();
			 LogUtils.d("decode time:"+(end_time-start_time));
		 }
		 else if(regionMode==8){
			 int nw=0,nh=0;
			 // Bounds are inclusive. For example, setImageRoi(100, 50, 300, 250) stores right 299
			 // and bottom 249, which gives nw 200, nh 200, center (100, 100), and ROI corners
			 // (0,0) to (199,199) inside the crop.
			 nw=this.right-this.left+1;
			 nh=this.bottom-this.top+1;
			 this.setDecoderImageCrop(this.left, this.top,  this.right, this.bottom);
			 this.setDecoderImageCenter(nw/2, nh/2);
			 this.setDecoderImageRoi(0,0, nw-1, 0,nw-1,nh-1, 0, nh-1);
			 nb_decoded=DecodeImageMultiBarcode(baImage, nw, nh,ismulti);
		 }
		// Returns null when nothing was decoded or the region mode is neither 7 nor 8.
		if(nb_decoded>0){
			decodeResults =new DecodeResult[nb_decoded];
			for(int i=0;i<nb_decoded;i++){
				DecodeResult  decodeResult = new DecodeResult();
				GetMultiResult(decodeResult, i);
				// Slots whose result has no data stay null, so callers must check each element.
				if (!(decodeResult.getLength() > 0))
					continue;
				else
					 decodeResults[i]=decodeResult;
                } 
			}
		return decodeResults;
		}


	/**
	 * 单码解码图片
	 * @param baImage
	 *            YUV数据
	 * @return 返回解码信息
	 */
	public DecodeResult decode(byte[] baImage) {
    	LogUtils.trace();
		// 如果系统第一次或者变换symbology会导致decoderEnable=false引起解码无效，使用重新initLicense()后正常使用
		if (!decoderEnabled) {
			return null;
		}
		int nb_decoded = 0;
		DecodeResult decodeResult = new DecodeResult();
		try {
			if(regionMode==7){
				 this.setDecoderImageRoi(this.left, this.top, this.right, this.top, this.right, this.bottom, this.left, this.bottom);
				 long start_time = System.currentTimeMillis();
				 nb_decoded=DecodeImageMultiBarcode(baImage, width, height,1);
				 long end_time = System.currentTimeMillis();
				 LogUtils.d("decode time:"+(end_time-start_time));
			 }
			 else if(regionMode==8){
				 int nw=0,nh=0;
				 nw=this.right-this.left+1;
				 nh=this.bottom-this.top+1;
				 this.setDecoderImageCrop(this.left, this.top,  this.right, this.bottom);
				 this.setDecoderImageCenter(nw/2, nh/2);
				 this.setDecoderImageRoi(0,0, nw-1, 0,nw-1,nh-1, 0, nh-1);
				 nb_decoded=DecodeImageMultiBarcode(baImage, nw, nh,1);
			 }
			// With no hit, the result comes back empty with length 0.
			if(nb_decoded>0){
			GetMultiResult(decodeResult, 0);
			}
			return decodeResult;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return decodeResult;
			
	}
	
	/**
	 * 返回symbology对应的开启关闭的值
	 * @param symbology 码制
	 * @return 0表示码表中未开启 ， 返回1表示码表开启，-1表示未找到
	 */
	public int getSymbologyValue(int symbology) {
		int result = -1;
		try {
			LogUtils.trace();
			// Unknown IDs return -1. Before a successful initLicense the map is null, and the
			// caught exception also yields -1.
			result = mSymbologyArray.get(symbology,-1);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return result;
	}

	/**
	 * 初始化加密
	 * 
	 * @param context
	 *            上下文
	 * @return 对应的返回状态值
	 */
	private native int InitEncrypt(Object context);

	/**
	 * 扫描头去激活
	 * 
	 * @return 对应的返回状态值，参看返回值表
	 */
	private native int Disconnect();

	/**
	* 设置图片的中心
	*/
	private native int setDecoderImageCenter(int centerX, int centerY);

	/**
	 * 开启symbology解码
	 * 
	 * @param nSymbologyID
	 *            对应的symbologyID
	 * @return 对应的返回状态值，参看返回值表
	 */
	private native int EnableSymbology(int nSymbologyID);

	/**
	 * 关闭symbology解码
	 * 
	 * @param nSymbologyID
	 *            对应的symbologyID
	 * @return 对应返回的状态值，参看返回值表
	 */
	private native int DisableSymbology(int nSymbologyID);

	/**
	 * 设置搜索限制 此函数让解码器在给定图像中搜索条形码。开始搜索位置是每四行一次开始。第二个参数是搜索行的最大数量
	 * 
	 * @param limit
	 *            搜索的最大行数（1 - 1000）
	 * @return 对应返回的状态值，参看返回值表
	 */
	private native int SetDecodeSearchLimit(int limit);

	/**
	 * 设置尝试解码 此功能限制解码器可以尝试为从游标位置开始的每个部分解码的次数。该参数是要尝试读取代码的次数
	 * 
	 * @param limit
	 *            尝试限制（10 - 1000）
	 * @return 对应返回的状态值，参看返回值表
	 */
	private native int SetDecodeAttemptLimit(int limit);

	/**
	 * 初始化解码 
	 * @param
	 * width
	 * 要识别的宽度
	 * @param height
	 *            要识别的高度
	 * @return 对应返回的状态值，参看返回值表
	 */
	private native int InitDecoder(int width, int height);

	/**
	 * 解码图片
	 * 
	 * @param image 解码图片的byte数据
	 * @param result  解码结果
	 * @param  width
	 *           图片宽度
	 * @param     height 图片高度
	 * @return 返回值大于0为解码成功获得正确结果，值等于-1未解码成功获得解码结果
	 */
	private native int DecodeImage(byte[] image, DecodeResult result,int width,int height);

    /**
     * 扫描头解码的ROI区域设置
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @return
     */
	private native int setDecoderImageRoi(int x0, int y0, int x1, int y1, int x2,
			int y2, int x3, int y3);

	/**
	 * 扫描头处理 ink SPot选项
	 * 
	 * @param x
	 *            1 启用 0禁用
	 * @return 1 成功 -103 未处理
	 */
	private native int setDecoderInkSpot(int x);

	/**
	 * 设置扫描头墨点寻找限定值
	 * 
	 * @param x
	 * 
	 * @return 1 成功 -103 未处理
	 */
	private native int setDecoderInkSpotSearchLimit(int x);

	/**
	 * 获取加密数据
	 * 
	 * @return 数据
	 */
	private native String getEncryptData();

	/**
	 * 加密字符串
	 * 
	 * @return 数据
	 */
	private native String EncryptText(String Text);

	/**
	 * 判断是否有效的License
	 * 
	 * @return 1 有效 0无效
	 */
	private native int isTheLicenseVaild();

	/**
	 * 解码图片 多码识别使用
	 * 
	 * @param image 解码图片的byte数据
	 * @param  width
	 *           图片宽度
	 * @param  height 图片高度
	 * @param ismulti 多码识别参数
	 * @return 返回的多码识别数量
	 */
	private native int DecodeImageMultiBarcode(byte[] image, int width,
			int height, int ismulti);
	
	/**
	 * 获取多码识别结果
	 * 
	 * @param result  解码结果
	 * @param  idex
	 *           获取第几个多码识别结果
	 * @return  0为不成功，1为成功
	 */
	private native int GetMultiResult(DecodeResult result, int idex);
	/**
	 * 扫描头解码的CROP区域设置
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return
	 */
	private native int setDecoderImageCrop(int x0, int y0, int x1, int y1);
	
	/**
	 * 扫描头解码的设置码值识别等级等========多码识别模块
	 * 
	 */
	private native int setDecoderConfig(int tag, int value);
	
	/**
	 * 判断是否有效的License
	 * 
	 * @return true 有效 false无效
	 */
	public boolean isThereValidLicense() {
		return isTheLicenseVaild() == 1;
	}

	/**
	 * 加密接口
	 * 
	 * @param Text 输入可加密的字符
	 * @return  null,长度过长会引起报错，正常使用返回有效的字符串
	 */
	public String Encrypt(String Text) {
		return EncryptText(Text);
	}

	/**
	 * 加密接口
	 * 
	 * @return 返回的字符串
	 */
	public String FsaDecoderGetEncryptData() {
		return getEncryptData();
	}

	/**
	 * 设置扫描头墨点寻找限定值
	 * 
	 * @param x
	 *            扫描头墨点寻找限定值
	 * @return 1 成功 -103 未处理
	 */
	public int setInkSpotSearchLimit(int x) {
		return setDecoderInkSpotSearchLimit(x);
	}

	/**
	 * 扫描头处理 ink SPot选项
	 * 
	 * @param x
	 *            1 启用 0禁用
	 * @return 1 成功 -103 未处理
	 */
	public int setInkSpotMode(int x) {
		return setDecoderInkSpot(x);
	}

	/**
	 * 初始化解码
	 * 
	 * @param  width
	 *           要识别的宽度
	 * @param  height
	 *            要识别的高度
	 * @return 对应返回的状态值，参看返回值表
	 */
	public int createDecoder(int width, int height) {

		// Calls the engine directly. The stored width, height, region and symbology defaults are
		// left as they were.
		return InitDecoder(width, height);
	}

	/**
	 * 解码
	 * 
	 * @param image 解码图片的byte数据
	 * @param result  解码结果
	 * @param  width
	 *           图片宽度
	 * @param     height 图片高度
	 * 
	 */
	public void FsaDecoderProcessImage(byte[] image, DecodeResult result, int width,
			int height) {
		DecodeImage(image, result, width, height);
	}

	/**
	 * 扫描头去激活
	 * 
	 */
	public void destroyDecoder() {
		Disconnect();
	}

	/**
	 * 开启symbology解码
	 * 
	 * @param nSymbologyID
	 *            对应的symbologyID
	 * @return 成功返回true，失败返回false
	 */
	public boolean enableSymbology(int nSymbologyID) {
		return EnableSymbology(nSymbologyID) == 1;
	}

	/**
	 * 关闭symbology解码
	 * 
	 * @param nSymbologyID
	 *            对应的symbologyID
	 * @return 成功返回true，失败返回false
	 */
	public boolean disableSymbology(int nSymbologyID) {
		return DisableSymbology(nSymbologyID) == 1;
	}

	/**
	 * 设置搜索限制 此函数让解码器在给定图像中搜索条形码。开始搜索位置是每四行一次开始。第二个参数是搜索行的最大数量
	 * 
	 * @param limit
	 */
	public void setSearchTimeout(int limit) {
		SetDecodeSearchLimit(limit);
	}

	/**
	 * 设置尝试解码 此功能限制解码器可以尝试为从游标位置开始的每个部分解码的次数。该参数是要尝试读取代码的次数
	 * 
	 * @param limit
	 */
	public void setDecodingTimeout(int limit) {
		SetDecodeAttemptLimit(limit);
	}

	
	/**
	 * 开启或关闭symbology解码
	 * 
	 * @param symbology 对应的symbologyID
	 * @param value 是否开启，1-开启，0-关闭
	 * @return 成功返回true，失败返回false
	 */
	public boolean setSymbology(int symbology, int value) {
		try {
      
            LogUtils.trace();

			// The map is updated only when the engine call returns 1, so it keeps the last state
			// the engine accepted. Values other than 0 and 1 are rejected.
			if (value == 0) {
				if (disableSymbology(symbology)) {
					mSymbologyArray.put(symbology, 0);
					return true;
				} else {
				
					return false;
				}
			}

			else if (value == 1) {
				if (enableSymbology(symbology)) {
					mSymbologyArray.put(symbology, 1);
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			
		}
		return false;
	  
	}

	/**
	 * 设置regionmode
	 * 
	 * @param regionmode
	 *            7为全屏扫描 ，8为 中心对焦
	 */
	public void setRegionMode(int regionmode) {
		this.regionMode = regionmode;
	}
	/**
	 * 获取regionmode
	 * 
	 * @return 7为全屏扫描 ，8为 中心对焦
	 */
	public int getRegionMode() {
		return this.regionMode ;
	}

	/**
	 * 设置中心对焦的区域
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return 设置成功返回true
	 */
	  public boolean setImageRoi(int left, int top, int right, int bottom) {
	        LogUtils.trace();
	        try {
	            // Right and bottom are exclusive here and stored inclusive: (0, 0, 640, 480) keeps
	            // right 639 and bottom 479. Empty or inverted regions are rejected, but the bounds
	            // are not checked against the frame size.
	            if (left >= right || top >= bottom) {
	                return false;
	            }
	            this.left = left;
	            this.top = top;
	            this.right = right-1;
	            this.bottom = bottom-1;
	            return true;
	        } catch (Exception e) {
	            LogUtils.e(e);
	        }
	        return false;
	    }
	    /**
	     * 获取设置码值识别等级
	     * 
	     */	    
	 public int getSecurityLevel() {
	        	return this.securityLevel;
	    }       
	    
	/**
	 * 设置码值识别等级     
     * @param securityLevel 等级
     * 1为弱安全等级，3为高安全等级，识别速度会变慢，识别能力增强，根据各码制情况设置
     * 2为中等安全等级，推荐应用场景使用
     * -104 未设置配置参数
     * @return
     */
    public boolean setSecurityLevel(int securityLevel) {
    	// The level is kept even if the engine rejects it. The doc above lists 1 to 3.
    	this.securityLevel=securityLevel;
        return setDecoderConfig(DecoderTagConfig.TAG_C128_SECURITY_LEVEL, this.securityLevel)== 1;
    }

/**
 * 连续两次识别结果一致时才返回结果
 * @param recodeResult 解码返回结构体
 * @return 两次结果一致时返回recodeResult，否则返回空结构体
 */
    private DecodeResult checkSymbology(DecodeResult recodeResult){
    	DecodeResult decodeResult = new DecodeResult();
    	LogUtils.trace();
    	try {
    		String str2 =StringUtils. getBarcodeString(recodeResult.getByteBarcodeData());
			// Readings are compared by their byte data as text. The list is cleared after every
			// pair so each pair is judged fresh, and the second result is returned when both
			// match.
			symbologyList.add(str2);
			if(symbologyList.size()!=2)
			return decodeResult;
			
			// 队列中的2个记录一致时返回识别结果
			if (symbologyList.get(0).equals(symbologyList.get(1)))
			{
			symbologyList.clear();
			return recodeResult;
			}
			symbologyList.clear();
			return decodeResult;
			
		} catch (Exception e) {
			LogUtils.e(e);
			// Clearing here stops a half pair from mixing with later readings. Calling this before
			// initLicense succeeds also lands here, because the list is still null.
			symbologyList.clear();
		}
		return decodeResult;
    }

}
