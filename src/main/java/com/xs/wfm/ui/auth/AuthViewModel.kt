/*
 * Holds the form state of a real-name authentication screen as LiveData fields: ID card images and
 * data, validity dates, settlement card or account-license details, and bank location. Recognition
 * calls fill fields from server results, fetch loads a saved record into the same fields,
 * checkRealAuthInfo validates them, and realNameAuth sends them. The page type picks a branch: "0"
 * needs an account name, a license image and a bank address, and any other value, null included,
 * needs a card image. Every request goes through apiCall, and each method calls its success
 * callback only after the fields are written.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.xs.template.ext.apiCall
import com.xs.template.ext.isBlank
import com.xs.template.ext.isNotBlank
import com.xs.template.ext.showToast
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.ImageInfo
import com.xs.wfm.bean.RealNameAuthQueryResponse
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.net.XsApiRepository

class AuthViewModel : ViewModel() {

    /**
     * One repository instance serves every request this view model makes.
     */
    private val repoRepository = XsApiRepository()
    val cerNo = MutableLiveData<String>()
    val userRealName = MutableLiveData<String>()
    val frontPath = MutableLiveData<String>()
    val backPath = MutableLiveData<String>()
    val idAddress = MutableLiveData<String>()
    val idDetailAddress = MutableLiveData<String>()
    val handUrl = MutableLiveData<String>()
    val startTime = MutableLiveData<String>()
    val endTime = MutableLiveData<String>()
    val cardUrl = MutableLiveData<String>()
    val licenseUrl = MutableLiveData<String>()
    val cardNo = MutableLiveData<String>()
    val accountName = MutableLiveData<String>()
    val bankName = MutableLiveData<String>()
    val bankBranchName = MutableLiveData<String>()
    val reservedMobile = MutableLiveData<String>()
    val parentBankNo = MutableLiveData<String>()
    val bankNo = MutableLiveData<String>()
    val bankCode = MutableLiveData<String>()
    val cardType = MutableLiveData<String>()
    val province = MutableLiveData<Address>()
    val city = MutableLiveData<Address>()
    val county = MutableLiveData<Address>()
    val town = MutableLiveData<Address>()
    val isEnabled = MutableLiveData<Boolean>()

    // 页面类型，0-对公
    val pageType = MutableLiveData<String>()
    val bankAddress = MutableLiveData<String>()

    val provinceArea = MutableLiveData<Address>()
    val cityArea = MutableLiveData<Address>()
    val countyArea = MutableLiveData<Address>()
    val townArea = MutableLiveData<Address>()


    fun btnNotify() {


    }

    /**
     * Resets the three bank identifiers to empty strings, not null. bankCode and cardType keep
     * their values.
     */
    fun clear() {
        parentBankNo.value = ""
        bankName.value = ""
        bankNo.value = ""
    }

    /**
     *  type  2:人像面，其余为国徽面
     */
    fun idCardRecognition(type: String, base64: String, onSuccess: () -> Unit) {
        // Type "2" fills the front image, ID number, name and detail address. Any other type fills
        // the back image and the validity dates. Missing values become empty strings, so a null
        // response clears the fields it would have filled.
        apiCall(block = {
            repoRepository.identity(IdentityBean(type, base64))
        }, onSuccess = { response ->
            if (type == "2") {
                frontPath.value = response?.cardUrl ?: ""
                cerNo.value = response?.idNo ?: ""
                userRealName.value = response?.idName ?: ""
                idDetailAddress.value = response?.address ?: ""
            } else {
                backPath.value = response?.cardUrl ?: ""
                // When validity is blank, the start and end times keep their earlier values.
                if (response?.validity.isNotBlank()) {
                    // Validity is expected as two dotted dates joined by one dash
                    // (yyyy.MM.dd-yyyy.MM.dd). The dots become dashes, giving yyyy-MM-dd for the
                    // start and end times; a text without a dash gives only the start time.
                    val validityList = response?.validity!!.split("-")
                    startTime.value = validityList[0].replace(".", "-")
                    // getOrElse guards the index when there is no dash. Text after a second dash
                    // is dropped, because only the first two parts are read.
                    endTime.value = validityList.getOrElse(1) { "" }.replace(".", "-")
                }
            }
            onSuccess()
        })
    }

    /**
     * 银行卡识别
     */
    fun bankCardRecognition(
        base64: String,
        onSuccess: (RecognizePicResponse?) -> Unit,
        onError: () -> Unit,
        toast: Boolean = true
    ) {
        // The loading indicator follows the toast flag. Unlike idCardRecognition, nulls from the
        // response are stored as they are, and the raw response is also handed to the caller.
        apiCall(
            showLoading = toast,
            block = {
                repoRepository.bankCardRecognition(RecognizePicRequest("1", base64))
            },
            onError = { onError() },
            onSuccess = { response ->
                cardUrl.value = response?.cardUrl
                bankName.value = response?.bankName
                bankNo.value = response?.bankNo
                cardNo.value = response?.cardNo
                bankCode.value = response?.bankCode
                parentBankNo.value = response?.parentBankNo
                cardType.value = response?.cardType
                onSuccess(response)
            })

    }

    /**
     * 校验提交信息
     */

    fun checkRealAuthInfo(): Boolean {
        //正面照
        if (isBlank(frontPath.value)) {
            // Checks run in a fixed order and stop at the first failure, so each call shows at
            // most one toast.
            showToast("请上传身份证正面照")
            return false
        }
        //反面照
        if (isBlank(backPath.value)) {
            showToast("请上传身份证背面照")
            return false
        }
        if (isBlank(userRealName.value)) {
            showToast("请填写真实姓名")
            return false
        }

        if (isBlank(cerNo.value)) {
            showToast("请填写身份证号码")
            return false
        }

        if (isBlank(idAddress.value)) {
            showToast("请填写身份证证件地址")
            return false
        }

        if (isBlank(idDetailAddress.value)) {
            showToast("请填写身份证详细地址")
            return false
        }

        if (isBlank(startTime.value)) {
            showToast("请填写身份证生效时间")
            return false
        }
        if (isBlank(endTime.value)) {
            showToast("请填写身份证失效时间")
            return false
        }

        //手持证件照
        if (isBlank(handUrl.value)) {
            showToast("请上传手持证件照")
            return false
        }

        // Only the exact string "0" takes this branch. A null or any other page type falls to the
        // settlement card check.
        if (pageType.value == "0") {
            if (isBlank(accountName.value)) {
                showToast("请填写账户名称")
                return false
            }
            if (isBlank(licenseUrl.value)) {
                showToast("请先上传开户许可证照片")
                return false
            }

        } else {
            if (isBlank(cardUrl.value)) {
                showToast("请先上传结算卡照片")
                return false
            }
        }

        // The card number is required in both branches.
        if (isBlank(cardNo.value)) {
            showToast("请填写卡号")
            return false
        }
        if (pageType.value == "0") {
            // This check uses isNullOrEmpty rather than isBlank, so a value made only of spaces
            // passes here.
            if (bankAddress.value.isNullOrEmpty()) {
                showToast("请选择开户省市区")
                return false
            }
        }

        if (isBlank(bankName.value)) {
            showToast("请填写银行名称")
            return false
        }
        if (isBlank(reservedMobile.value)) {
            showToast("请填写银行预留手机号")
            return false
        }

        // True means every required field for the current page type has some text.
        return true
    }


    //实名认证
    fun realNameAuth(onSuccess: () -> Unit) {
        // The image list is built when the request block runs, so it uses the field values at that
        // moment. The type codes are the ones fetch maps back: "4" front, "5" back, "11"
        // hand-held, "3" license and "12" card. Only one of license or card is sent, chosen by
        // page type. This method does not check the fields itself; checkRealAuthInfo is the check
        // that catches blanks before a submit.
        apiCall(block = {
            val imgInfos = ArrayList<ImageInfo>()
            imgInfos.add(ImageInfo("4", frontPath.value))
            imgInfos.add(ImageInfo("5", backPath.value))
            imgInfos.add(ImageInfo("11", handUrl.value))
            if (pageType.value == "0") {
                imgInfos.add(ImageInfo("3", licenseUrl.value))
            } else {
                imgInfos.add(ImageInfo("12", cardUrl.value))
            }
            repoRepository.realNameAuth(
                RealNameAuthQueryResponse(
                    accountName.value,
                    pageType.value,
                    bankCode.value,
                    bankName.value,
                    bankBranchName.value,
                    bankNo.value,
                    cardNo.value,
                    "DC",
                    cerNo.value,
                    idDetailAddress.value,
                    idAddress.value,
                    endTime.value,
                    startTime.value,
                    reservedMobile.value,
                    parentBankNo.value,
                    userRealName.value,
                    imgInfos = imgInfos,
                    bankAddress = bankAddress.value
                )
            )
        }, onSuccess = { onSuccess() }
        )
    }


    //查询实名认证
    fun fetch(onSuccess: () -> Unit) {
        // Every field but the page type is overwritten with the server's values, nulls included,
        // so local edits are lost; the page type stays when the saved record has none.
        apiCall(block = {
            repoRepository.queryRealNameInfo()
        }, onSuccess = {
            pageType.value = it?.accountType ?: pageType.value
            it?.imgInfos?.forEach {
                // Entries with a null imageType are skipped and unknown codes are ignored. An
                // image type missing from the record leaves that local path as it was, which is
                // the one exception to the overwrite described above.
                when (it.imageType ?: return@forEach) {
                    "3" -> licenseUrl.value = it.savePath
                    "4" -> frontPath.value = it.savePath
                    "5" -> backPath.value = it.savePath
                    "11" -> handUrl.value = it.savePath
                    "12" -> cardUrl.value = it.savePath
                }
            }
            cerNo.value = it?.cerNo
            userRealName.value = it?.userRealName
            idAddress.value = it?.certDistrict
            idDetailAddress.value = it?.certAddress
            startTime.value = it?.certValidationStart
            endTime.value = it?.certValidation
            cardNo.value = it?.cardNo
            cardType.value = it?.cardType
            accountName.value = it?.accountName
            bankCode.value = it?.bankCode
            bankName.value = it?.bankName
            bankBranchName.value = it?.bankBranch
            bankNo.value = it?.bankNo
            parentBankNo.value = it?.parentBankNo
            reservedMobile.value = it?.mobile
            bankAddress.value = it?.bankAddress
            onSuccess()
        }
        )
    }

    //银行卡信息识别接口
    fun getCardInfo(onSuccess: () -> Unit) {
        // Sends the current card number, which may be null. The bank name and numbers default to
        // empty strings, but bankCode and cardType can be set to null.
        apiCall(block = {
            repoRepository.getCardInfo(CardNoBean(cardNo.value))
        }, onSuccess = {
            parentBankNo.value = it?.parentBankNo ?: ""
            bankName.value = it?.bankName ?: ""
            bankNo.value = it?.bankNo ?: ""
            bankCode.value = it?.bankCode
            cardType.value = it?.cardType
            onSuccess()
        }
        )
    }
}
