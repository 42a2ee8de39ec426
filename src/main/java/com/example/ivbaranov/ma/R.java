package com.example.ivbaranov.ma;

public final class R {

  private R() {
  }

  public static final class attr {
    public static final int mli_border = 0x7f04018f;
    public static final int mli_border_color = 0x7f040190;
    public static final int mli_border_size = 0x7f040191;
    public static final int mli_initials = 0x7f040192;
    public static final int mli_initials_number = 0x7f040193;
    public static final int mli_letter = 0x7f040194;
    public static final int mli_letter_color = 0x7f040195;
    public static final int mli_letter_size = 0x7f040196;
    public static final int mli_letters_number = 0x7f040197;
    public static final int mli_round_rect_rx = 0x7f040198;
    public static final int mli_round_rect_ry = 0x7f040199;
    public static final int mli_shape_color = 0x7f04019a;
    public static final int mli_shape_type = 0x7f04019b;

    private attr() {
    }
  }

  public static final class id {
    public static final int circle = 0x7f090076;
    public static final int rect = 0x7f0901b5;
    public static final int round_rect = 0x7f0901df;
    public static final int triangle = 0x7f090266;

    private id() {
    }
  }

  public static final class styleable {
    public static final int MaterialLetterIcon_mli_border = 0;
    public static final int MaterialLetterIcon_mli_border_color = 1;
    public static final int MaterialLetterIcon_mli_border_size = 2;
    public static final int MaterialLetterIcon_mli_initials = 3;
    public static final int MaterialLetterIcon_mli_initials_number = 4;
    public static final int MaterialLetterIcon_mli_letter = 5;
    public static final int MaterialLetterIcon_mli_letter_color = 6;
    public static final int MaterialLetterIcon_mli_letter_size = 7;
    public static final int MaterialLetterIcon_mli_letters_number = 8;
    public static final int MaterialLetterIcon_mli_round_rect_rx = 9;
    public static final int MaterialLetterIcon_mli_round_rect_ry = 10;
    public static final int MaterialLetterIcon_mli_shape_color = 11;
    public static final int MaterialLetterIcon_mli_shape_type = 12;

    public static final int[] MaterialLetterIcon = {
        R.attr.mli_border, R.attr.mli_border_color, R.attr.mli_border_size, R.attr.mli_initials,
        R.attr.mli_initials_number, R.attr.mli_letter, R.attr.mli_letter_color,
        R.attr.mli_letter_size, R.attr.mli_letters_number, R.attr.mli_round_rect_rx,
        R.attr.mli_round_rect_ry, R.attr.mli_shape_color, R.attr.mli_shape_type
    };

    private styleable() {
    }
  }
}
