/*
 * Declares an empty model type with no fields or methods.
 */
package com.dorrevio.zhongyuzhongyi.model;

public class InquiryDoctorDataBean {
}
