/*
 * Groups five independent boolean flags that the only constructor sets together, in order one to
 * five, with a getter and a setter for each. No flag depends on another, so a reader must check
 * each one it cares about.
 */
package com.ralteria.slkbapp.events;

public class MyClassDetailGuideEvent {
  /**
   * All five are primitives, so none can be null, and each setter changes only its own flag
   * without touching the other four.
   */
  private boolean oneFlag;
  private boolean twoFlag;
  private boolean threeFlag;
  private boolean fourFlag;
  private boolean fiveFlag;
  /**
   * Arguments map to fields by position: the second parameter, tweFlag, fills twoFlag. Callers
   * must pass all five flags in order, because there is no shorter form.
   */
  public MyClassDetailGuideEvent(boolean oneFlag,boolean tweFlag,boolean threeFlag,boolean fourFlag,boolean fiveFlag) {
    this.oneFlag=oneFlag;
    this.twoFlag=tweFlag;
    this.threeFlag=threeFlag;
    this.fourFlag=fourFlag;
    this.fiveFlag=fiveFlag;
  }

  public boolean isOneFlag() {
    return oneFlag;
  }

  public void setOneFlag(boolean oneFlag) {
    this.oneFlag = oneFlag;
  }

  public boolean isTwoFlag() {
    return twoFlag;
  }

  public void setTwoFlag(boolean twoFlag) {
    this.twoFlag = twoFlag;
  }

  public boolean isThreeFlag() {
    return threeFlag;
  }

  public void setThreeFlag(boolean threeFlag) {
    this.threeFlag = threeFlag;
  }

  public boolean isFourFlag() {
    return fourFlag;
  }

  public void setFourFlag(boolean fourFlag) {
    this.fourFlag = fourFlag;
  }

  public boolean isFiveFlag() {
    return fiveFlag;
  }

  public void setFiveFlag(boolean fiveFlag) {
    this.fiveFlag = fiveFlag;
  }
  private String edit_9f006d4e_15e8_4b55_acd0_6cab4df7c187() {
    return "edit_9f006d4e_15e8_4b55_acd0_6cab4df7c187";
  }


}
