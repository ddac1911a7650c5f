/*
 * Plain bean pairing two strings, Yhnm and Yhxm, with a list of nested NoticeName records, each
 * holding No and Wjbt. The list is stored and returned as the same reference, and stays null until
 * setMeet is called.
 */
package com.bririlor.sjyt.Entity;

import java.util.List;

public class NoticeMeeting {

  private String Yhnm;
  private String Yhxm;
  List<NoticeName> meet;

  public String getYhnm() {
    return Yhnm;
  }

  public void setYhnm(String yhnm) {
    Yhnm = yhnm;
  }

  public String getYhxm() {
    return Yhxm;
  }

  public void setYhxm(String yhxm) {
    Yhxm = yhxm;
  }

  public List<NoticeName> getMeet() {
    return meet;
  }

  public void setMeet(List<NoticeName> meet) {
    this.meet = meet;
  }

  public static class NoticeName {

    private String No;
    private String Wjbt;

    public String getNo() {
      return No;
    }

    public void setNo(String no) {
      No = no;
    }

    public String getWjbt() {
      return Wjbt;
    }

    public void setWjbt(String wjbt) {
      Wjbt = wjbt;
    }
  }
}
