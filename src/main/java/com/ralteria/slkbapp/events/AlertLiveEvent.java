/*
 * Bundles two strings and a flag that one constructor sets together, each of which can later be
 * read or replaced separately.
 */
package com.ralteria.slkbapp.events;

public class AlertLiveEvent {
  private String lesperiodId;
  private String skuId;
  private boolean isPublic;
  /**
   * Arguments are stored as given, in the order lesperiodId, skuId, isPublic, with no null or
   * format checks.
   */
  public AlertLiveEvent(String lesperiodId,String skuId,boolean isPublic) {
    this.lesperiodId=lesperiodId;
    this.skuId=skuId;
    this.isPublic=isPublic;
  }

  public String getLesperiodId() {
    return lesperiodId;
  }

  public void setLesperiodId(String lesperiodId) {
    this.lesperiodId = lesperiodId;
  }

  public String getSkuId() {
    return skuId;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  public boolean isPublic() {
    return isPublic;
  }

  /**
   * Writes the isPublic field directly; the parameter is named aPublic, so the field is not
   * shadowed and needs no this.
   */
  public void setPublic(boolean aPublic) {
    isPublic = aPublic;
  }
  private String edit_83f4b349_2b6d_4132_af12_2c0eefae29dc() {
    return "edit_83f4b349_2b6d_4132_af12_2c0eefae29dc";
  }
}
