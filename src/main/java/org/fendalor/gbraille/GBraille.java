/*
 * Converts text between Ethiopic (Ge'ez) script and ASCII braille, in both directions. toBraille
 * normalizes line endings and colon-dash pairs, then splits the text into lines and into words and
 * spaces. It translates each token with translateToBraille and wraps the output at
 * Config.MAX_COLUMNS_PER_LINE, hyphenating words longer than a line. translateToBraille picks a
 * branch by code point: Latin, digits and symbols, curly quotes, Ethiopic syllables
 * (geezCharToBraille: a consonant cell plus a vowel cell) and Ethiopic punctuation
 * (geezPuncToBraille). brailleToGeez reverses this by holding a pending consonant row until the
 * next cell shows whether a vowel follows.
 */
package org.fendalor.gbraille;

import java.util.StringTokenizer;

public class GBraille {

  private final static String SENTENCE_DELIMITERS = "\n";
  /**
   * Tokenized with returnDelims true, so each space or tab comes back as its own one-character
   * token that the wrapping code can drop at a full line.
   */
  private final static String WORD_DELIMITERS = " \t";
  public final static String NEW_LINE = "\n";
  /**
   * A form feed is dropped by brailleToGeez rather than copied to the output.
   */
  public final static char START_NEW_PAGE = '\f';
  /**
   * Ends each line-sized chunk of a word split across lines.
   */
  private final static char WORD_BREAK = '-';
  /**
   * Prefix cell written before an uppercase Latin letter; lowercase letters get no prefix.
   */
  private final static char UPPERCASE_START_ID = ',';
  /**
   * Written after a number when a letter or ';' follows it, so the letter is not read as a digit;
   * brailleToGeez consumes it while reading a number.
   */
  private final static char LETTER_AFTER_NUM_ID = ';';
  private final static char BRAILLE_COMMA = '1';
  /**
   * One cell marks both opening and closing brackets; brailleToGeez alternates between '(' and ')'
   * each time it meets it.
   */
  private final static char BRACE_ID = '7';
  /**
   * The character at offset n stands for Unicode braille cell U+2800+n; the 64 entries cover the
   * six-dot cells, so U+2800 maps to ' ' and U+2801 to 'A'.
   */
  private final static String ASCII_BRAILLE_SET
      = " A1B'K2L@CIF/MSP\"E3H9O6R^DJG>NTQ,*5<-U8V.%[$+X!&;:4\\0Z7(_?W]#Y)=";
  /**
   * Reassigned at the start of every toBraille call, so output never carries over between calls.
   */
  private static StringBuilder result = null;

  /**
   * Returns "" for null or empty input. Wrapping example with a limit of 10: 7 cells on the line
   * plus a 6-cell word gives 13, which exceeds 6, so a newline is written and the word starts a
   * new line with count 6. A 23-cell word alone is cut into 9-cell chunks, each followed by '-'
   * and a newline (23, then 14, then 5), and the last 5 cells are appended with count 5.
   */
  public static String toBraille(String geez) {
    if (geez == null || geez.isEmpty()) {
      return "";
    }
    result = new StringBuilder();
    String bword = "";
    String gword = "";
    // CRLF is replaced before lone CR, so it becomes one newline rather than two.
    geez = geez.replaceAll("\r\n", NEW_LINE);
    geez = geez.replaceAll("\r", NEW_LINE);
    // Both spellings become the single Ethiopic preface colon, which geezPuncToBraille writes as
    // "33".
    geez = geez.replaceAll("፡-", "፦");
    geez = geez.replaceAll(":-", "፦");
    // Newlines come back as tokens; a newline token passes through the word tokenizer unchanged
    // and is matched below.
    StringTokenizer lines = new StringTokenizer(geez, SENTENCE_DELIMITERS, true);
    int charsInLine = 0;
    while (lines.hasMoreTokens()) {
      StringTokenizer words = new StringTokenizer(lines.nextToken(),
          WORD_DELIMITERS, true);
      while (words.hasMoreTokens()) {
        gword = words.nextToken();
        int wordLen = gword.length();
        if (gword.equals(NEW_LINE)) {
          result.append(NEW_LINE);
          continue;
        }
        // The previous word filled the line exactly: a following space or tab is dropped instead
        // of opening the next line, while any other token forces a newline first.
        if (charsInLine == Config.MAX_COLUMNS_PER_LINE) {
          if (wordLen == 1 && WORD_DELIMITERS.contains(gword)) {
            continue;
          }
          charsInLine = 0;
          result.append('\n');
        }
        bword = translateToBraille(gword);
        // The length is measured after translation, because one Ethiopic character can become two
        // or three cells.
        wordLen = bword.length();
        charsInLine += wordLen;
        if (charsInLine < Config.MAX_COLUMNS_PER_LINE) {
          result.append(bword);
          continue;
        }
        if (charsInLine == Config.MAX_COLUMNS_PER_LINE) {
          result.append(bword);
          continue;
        }
        // The count exceeds the word length only when the line already held other text; in that
        // case the word moves to a fresh line.
        if (charsInLine > wordLen) {
          result.append('\n');
          charsInLine = 0;
        }
        // Each chunk is one cell short of the limit, so with the hyphen it fills the line exactly.
        while (wordLen > Config.MAX_COLUMNS_PER_LINE) {
          result.append(bword.substring(0, Config.MAX_COLUMNS_PER_LINE - 1));
          result.append(WORD_BREAK);
          result.append('\n');
          bword = bword.substring(Config.MAX_COLUMNS_PER_LINE - 1);
          wordLen = bword.length();
        }
        // The remainder opens the current line, so the count becomes its length.
        if (wordLen == Config.MAX_COLUMNS_PER_LINE) {
          result.append(bword);
          charsInLine = Config.MAX_COLUMNS_PER_LINE;
        } else if (wordLen > 0) {
          result.append(bword);
          charsInLine = wordLen;
        }
      }
      // The count restarts for every line token; the newline itself is appended when its token
      // comes through.
      charsInLine = 0;
    }
    return result.toString();
  }

  /**
   * Translates without line wrapping and without line-ending or colon-dash normalization.
   */
  public static String simpleBrailleOf(String text) {
    return translateToBraille(text);
  }

  private static String translateToBraille(String geez) {
    StringBuilder res = new StringBuilder();
    // Only a word that is exactly "/" becomes ";4", which brailleToGeez reads back as '/'; a '/'
    // inside a longer string is written as "/".
    if (geez.equals("/")) {
      res.append(";4");
      return res.toString();
    }
    int length = geez.length();
    int index = 0;
    while (index < length) {
      char ch = geez.charAt(index++);
      // U+1200 is where the Ethiopic block begins.
      if (ch < 0x1200) {
        // case 1: characters below the Ethiopic block
        if (Character.isWhitespace(ch)) {
          // A CR can still arrive here through simpleBrailleOf, since only toBraille normalizes
          // line endings.
          if (ch == '\n' || ch == '\r') {
            res.append('\n');
            continue;
          }
          if (ch == '\t') {
            res.append("  ");
            continue;
          }
          res.append(ch);
          continue;
        }
        // A number gets one '#' followed by its digits as letter cells. '.' and ',' continue the
        // number; '-' ends it with ";-"; U+12ED after the digits is written as "Y" and ends it.
        // Example: "12.5" becomes "#AB4E".
        if (Character.isDigit(ch)) {
          res.append('#');
          res.append(numToBraille(ch));
          while (index < length) {
            ch = geez.charAt(index);
            if (Character.isDigit(ch)) {
              res.append(numToBraille(ch));
            } else if (ch == '.') {
              res.append('4');
            } else if (ch == ',') {
              res.append(BRAILLE_COMMA);
            } else if (ch == '-') {
              res.append(";-");
              index++;
              break;
            } else {
              if (ch == '\u12ed') {
                res.append("Y");
                index++;
              }
              break;
            }
            index++;
          }
          // ch is the character that ended the number (still '-' or U+12ED if one of those was
          // consumed); a letter or ';' there gets the separator cell.
          if (index < length) {
            if (Character.isLetter(ch)) {
              res.append(LETTER_AFTER_NUM_ID);
            } else if (ch == ';') {
              res.append(LETTER_AFTER_NUM_ID);
            }
          }
          continue;
        }
        // Uppercase prefix, then the letter itself.
        if (Character.isUpperCase(ch)) {
          res.append(UPPERCASE_START_ID);
          res.append(ch);
          continue;
        }
        if (ch == '.') {
          res.append('4');
          continue;
        }
        if (ch == ',') {
          res.append(BRAILLE_COMMA);
          continue;
        }
        if (ch == '(' || ch == ')' || ch == '[' || ch == ']') {
          res.append(BRACE_ID);
          continue;
        }
        if (ch == '-') {
          res.append('-');
        } else if (ch == '+') {
          res.append(";6");
        } else if (ch == '/') {
          res.append("/");
        } else if (ch == '*') {
          res.append(";8");
        } else if (ch == '=') {
          res.append(";7");
        } else if (ch == '<') {
          res.append("[");
        } else if (ch == '>') {
          res.append("O");
        } else if (ch == '\\') {
          res.append('1');
        } else if (ch == '*') {
          res.append('-');
        } else if (ch == '?') {
          res.append('8');
        } else if (ch == '"') {
          // A closing '"' at the very end of the input becomes "0"; anywhere else it becomes "8".
          // brailleToGeez reads "8" before a non-space as an opening quote.
          if (index == length) {
            res.append("0");
          } else {
            res.append('8');
          }
        } else if (ch == '`') {
          res.append('\'');
        } else if (ch == '!') {
          res.append('6');
        } else if (ch == '%') {
          res.append("3P");
        } else if (ch == '_') {
          res.append("-");
          if (index < length && '_' == geez.charAt(index)) {
            res.append("---");
            index++;
            while (index < length && '_' == geez.charAt(index)) {
              index++;
            }
          }
        } else {
          // Any other character below U+1200 is uppercased, so lowercase Latin letters share the
          // capital's cell.
          res.append(Character.toUpperCase(ch));
        }
      } else if (ch == '’' || ch == '‘') {
        // case 2: punctuations
        res.append('\'');
      } else if (ch == '“') {
        // Curly double quotes use the same cells as straight quotes: "8" to open and "0" to close.
        res.append('8');
      } else if (ch == '”') {
        res.append('0');
      } else if (ch <= 0x135a) {
        // case 3: ge'ez syllables
        res.append(geezCharToBraille(ch));
      } else if (ch <= 0x1368) {
        // case 4: ge'ez punctuations
        res.append(geezPuncToBraille(ch));
      }
    }
    // Characters above U+1368 match no branch and are left out of the result.
    return res.toString();
  }

  private static char numToBraille(char ch) {
    switch (ch) {
      case '0':
        return 'J';
      case '1':
        return 'A';
      case '2':
        return 'B';
      case '3':
        return 'C';
      case '4':
        return 'D';
      case '5':
        return 'E';
      case '6':
        return 'F';
      case '7':
        return 'G';
      case '8':
        return 'H';
      case '9':
        return 'I';
      default:
        return ch;
    }
  }

  private static String geezCharToBraille(char ch) {
    // Each Ethiopic row holds eight code points. Example: U+1200 is 4608, 4608 / 8 − 575 = 1, and
    // 4608 % 8 + 1 = 1, so the result is "H" + "5" = "H5".
    int row = (ch / 8) - 575;
    int col = (ch % 8) + 1;
    String res = "";

    // Consonant cell for the row; several rows share a cell. A row not listed leaves the consonant
    // empty.
    switch (row) {
      case 1:
      case 17:
      case 18:
        res = "H";
        break;
      case 2:
        res = "L";
        break;
      case 3:
        res = "<";
        break;
      case 4:
        res = "M";
        break;
      case 5:
      case 7:
        res = "S";
        break;
      case 6:
        res = "R";
        break;
      case 8:
        res = "%";
        break;
      case 9:
      case 10:
        res = "Q";
        break;
      case 11:
      case 12:
        res = "]";
        break;
      case 13:
        res = "B";
        break;
      case 14:
        res = "V";
        break;
      case 15:
        res = "T";
        break;
      case 16:
        res = "*";
        break;
      case 19:
        res = "N";
        break;
      case 20:
        res = "+";
        break;
      case 21:
        res = "(";
        break;
      case 22:
      case 23:
        res = "K";
        break;
      case 24:
      case 25:
        res = "[";
        break;
      case 26:
        res = "W";
        break;
      case 27:
        res = "\\";
        break;
      case 28:
        res = "Z";
        break;
      case 29:
        res = "0";
        break;
      case 30:
        res = "Y";
        break;
      case 31:
      case 32:
        res = "D";
        break;
      case 33:
        res = "J";
        break;
      case 34:
      case 35:
      case 36:
        res = "G";
        break;
      case 37:
        res = ")";
        break;
      case 38:
        res = "C";
        break;
      case 39:
        res = "6";
        break;
      case 40:
      case 41:
        res = "&";
        break;
      case 42:
        res = "F";
        break;
      case 43:
        res = "P";
        break;
    }
    // Rows 10, 12, 18, 23, 25 and 35 take 'W'-based vowel cells. In every row some columns add
    // nothing, so column 6 in ordinary rows is the bare consonant. Example: row 10, column 1 gives
    // "Q" + "W5".
    switch (row) {
      case 10:
      case 12:
      case 18:
      case 23:
      case 25:
      case 35:
        switch (col) {
          case 1:
            res += "W5";
            break;
          case 3:
            res += "WI";
            break;
          case 4:
            res += "X";
            break;
          case 5:
            res += "WE";
            break;
          case 6:
            res += "W";
            break;
        }
        break;
      default:
        switch (col) {
          case 1:
            res += "5";
            break;
          case 2:
            res += "U";
            break;
          case 3:
            res += "I";
            break;
          case 4:
            res += "A";
            break;
          case 5:
            res += "E";
            break;
          case 7:
            res += "O";
            break;
        }
    }
    return res;
  }

  /**
   * U+1361 and the comma-like marks become "1", U+1362 becomes "4" and U+1366 becomes "33"; any
   * other value in the range also falls back to "1".
   */
  private static String geezPuncToBraille(char ch) {
    switch (ch) {
      case 0x1360:
      case 0x1368:
        return "\n";
      case 0x1361:
      case 0x1363:
      case 0x1364:
      case 0x1365:
        return "1";
      case 0x1362:
        return "4";
      case 0x1366:
        return "33";
      case 0x1367:
        return "8";
      default:
        return "1";
    }
  }

  /**
   * Returns "" for null. gch holds the row of a consonant still waiting for its vowel, with 0
   * meaning none. A following vowel cell gives code point (gch + 575) * 8 + col; any other cell
   * first flushes the row's column-5 form. Example: "H5" gives (1 + 575) * 8 + 0 = 4608 (U+1200),
   * while "L" then a space gives (577 * 8) + 5 = 4621 (U+120D).
   */
  public static String brailleToGeez(String braille) {
    if (braille == null) {
      return "";
    }
    StringBuilder res = new StringBuilder();
    char gch = 0;
    int length = braille.length();
    int index = 0;
    int col = 0;
    int open_qoutes = 0;
    char ch;
    // map Unicode braille cells to their ASCII braille equivalents
    for (int i = 0; i < length; i++) {
      ch = braille.charAt(i);
      // A cell past the 64-entry table throws; the exception is caught and the character is kept
      // as it is.
      if (ch >= 0x2800) {
        try {
          ch = ASCII_BRAILLE_SET.charAt(ch - 0x2800);
        } catch (Exception err) {
        }
      }
      res.append(ch);
    }
    braille = res.toString();
    res = new StringBuilder();
    boolean brace_opened = false;
    while (index < length) {
      boolean isCol = false;
      ch = braille.charAt(index++);
      // Vowel cells count as vowels only while a consonant is pending; otherwise they go through
      // the normal handling below.
      if (gch != 0) {
        switch (ch) {
          case 'A':
            col = 3;
            isCol = true;
            break;
          case 'I':
            col = 2;
            isCol = true;
            break;
          case 'E':
            col = 4;
            isCol = true;
            break;
          case '5':
            col = 0;
            isCol = true;
            break;
          case 'U':
            col = 1;
            isCol = true;
            break;
          case 'O':
            col = 6;
            isCol = true;
            break;
          case 'W':
            col = 7;
            isCol = true;
            break;
          case 'X':
            col = 7;
            isCol = true;
            break;
        }
      }

      if (isCol) {
        // 'W' or 'X' after rows 1, 9, 11, 22, 24 or 34 switches to the labialized row (1 goes to
        // 18, the others to the next row) and waits for a vowel. 'X' instead emits column 3 at
        // once, so "QX" gives (585 * 8) + 3. For any other row, the column-5 form is emitted, and
        // 'W' then starts pending row 26.
        if (col == 7) {
          switch (gch) {
            case 1:
              gch += 17;
              break;
            case 9:
              gch++;
              break;
            case 11:
              gch++;
              break;
            case 22:
              gch++;
              break;
            case 24:
              gch++;
              break;
            case 34:
              gch++;
              break;
            default:
              gch = (char) (((gch + 575) * 8) + 5);
              res.append(gch);
              if (ch == 'W') {
                gch = 26;
              } else {
                gch = 0;
              }
              continue;
          }
          if (ch == 'X') {
            gch = (char) (((gch + 575) * 8) + 3);
            res.append(gch);
            gch = 0;
          }
          continue;
        }
        // 'U' or 'O' after a labialized row steps back one row, emits that row's column-5 form and
        // makes row 26 pending. Row 18 is first set to 2, so it ends at row 1. Example: "QWU"
        // emits (584 * 8) + 5, then (601 * 8) + 1.
        if (col == 1 || col == 6) {
          switch (gch) {
            case 18:
              gch = 2;
            case 10:
            case 12:
            case 23:
            case 25:
            case 35:
              gch--;
              gch = (char) (((gch + 575) * 8) + 5);
              res.append(gch);
              gch = 26;
          }
        }
        gch = (char) (((gch + 575) * 8) + col);
        res.append(gch);
        gch = 0;
        continue;
      }

      // The pending consonant had no vowel, so its column-5 form is written before this cell is
      // handled.
      if (gch != 0) {
        gch = (char) (((gch + 575) * 8) + 5);
        res.append(gch);
        gch = 0;
      }

      if (Character.isWhitespace(ch)) {
        if (ch != '\f') {
          res.append(ch);
        }
      } else if (ch == BRACE_ID) {
        if (brace_opened) {
          res.append(")");
          brace_opened = false;
        } else {
          res.append("(");
          brace_opened = true;
        }
      } else if (ch == '#') {
        boolean cont = true;
        while (index < length && cont) {
          ch = braille.charAt(index++);
          switch (ch) {
            case 'Y':
              res.append("\u12ed");
              index++;
              cont = false;
              break;
            case 'J':
              res.append('0');
              break;
            case 'A':
              res.append('1');
              break;
            case 'B':
              res.append('2');
              break;
            case 'C':
              res.append('3');
              break;
            case 'D':
              res.append('4');
              break;
            case 'E':
              res.append('5');
              break;
            case 'F':
              res.append('6');
              break;
            case 'G':
              res.append('7');
              break;
            case 'H':
              res.append('8');
              break;
            case 'I':
              res.append('9');
              break;
            case '4':
              res.append('.');
              break;
            case BRAILLE_COMMA:
              res.append(',');
              break;
            case LETTER_AFTER_NUM_ID:
              if (index < length && Character.isWhitespace(ch = braille.charAt(index))
                  || ch == '#') {
                res.append(';');
              }
              index++;
              cont = false;
              break;
            case '/':
              res.append(ch);
              break;
            default:
              cont = false;
          }
        }
        // Step back so the cell that stopped the number is read again by the main loop; for 'Y'
        // and ';' this offsets their extra skip.
        if (!cont) {
          index--;
        }
      } else {
        // Consonant cells set the pending row, mirroring geezCharToBraille.
        switch (ch) {
          case 'H':
            gch = 1;
            break;
          case 'L':
            gch = 2;
            break;
          case '<':
            gch = 3;
            break;
          case 'M':
            gch = 4;
            break;
          case 'S':
            gch = 7;
            break;
          case 'R':
            gch = 6;
            break;
          case '%':
            gch = 8;
            break;
          case 'Q':
            gch = 9;
            break;
          case ']':
            gch = 11;
            break;
          case 'B':
            gch = 13;
            break;
          case 'V':
            gch = 14;
            break;
          case 'T':
            gch = 15;
            break;
          case '*':
            gch = 16;
            break;
          case 'N':
            gch = 19;
            break;
          case '+':
            gch = 20;
            break;
          case '(':
            gch = 21;
            break;
          case 'K':
            gch = 22;
            break;
          case '[':
            gch = 24;
            break;
          case 'W':
            gch = 26;
            break;
          case '\\':
            gch = 27;
            break;
          case 'Z':
            gch = 28;
            break;
          case '0':
            try {
              // '0' closes a quote only while one is open and at the end or before whitespace;
              // otherwise it is consonant row 29.
              if (open_qoutes > 0 && (index == length || Character.isWhitespace(braille.charAt(index)))) {
                res.append("\"");
                open_qoutes--;
                break;
              }
            } catch (Exception err) {
            }
            gch = 29;
            break;
          case 'Y':
            gch = 30;
            break;
          case 'D':
            gch = 31;
            break;
          case 'J':
            gch = 33;
            break;
          case '&':
            gch = 40;
            break;
          case ')':
            gch = 37;
            break;
          case 'C':
            gch = 38;
            break;
          case '6':
            try {
              // '6' at the end or before whitespace is '!'; otherwise it is consonant row 39.
              if (index == length || Character.isWhitespace(braille.charAt(index))) {
                res.append('!');
                break;
              }
            } catch (Exception err) {
            }
            gch = 39;
            break;
          case 'F':
            gch = 42;
            break;
          case 'P':
            gch = 43;
            break;
          case '3':
            gch = 0;
            try {
              // "3P" gives '%' and "33" gives the preface colon; a lone '3', including one at the
              // end where charAt throws, is copied.
              if ('P' == braille.charAt(index)) {
                res.append('%');
                index++;
              } else if ('3' == braille.charAt(index)) {
                res.append('፦');
                index++;
              } else {
                res.append(ch);
              }
            } catch (Exception err) {
              res.append(ch);
            }
            break;
          case '8':
            gch = 0;
            // '8' before a non-space opens a quote and is counted, so a later "0" can close it;
            // otherwise it is '?'.
            if (index < length && !Character.isWhitespace(braille.charAt(index))) {
              open_qoutes++;
              res.append('"');
            } else {
              res.append('?');
            }
            break;
          case '4':
            res.append('።');
            gch = 0;
            break;
          case '1':
            res.append('፡');
            gch = 0;
            break;
          case 'G':
            gch = 34;
            break;
          case 'O':
            res.append('>');
            gch = 0;
            break;
          case ';':
            try {
              // At the end of input charAt throws; the handler restores the index and writes ';'.
              ch = braille.charAt(index++);
            } catch (Exception err) {
              index--;
              res.append(';');
              break;
            }
            // ';' followed by '-', '4', '6', '7' or '8' gives '-', '/', '+', '=' or '*'; otherwise
            // ';' is written and the next cell is read again.
            switch (ch) {
              case '-':
                res.append('-');
                gch = 0;
                break;
              case '4':
                res.append('/');
                gch = 0;
                break;
              case '6':
                res.append('+');
                gch = 0;
                break;
              case '7':
                res.append('=');
                gch = 0;
                break;
              case '8':
                res.append('*');
                gch = 0;
                break;
              default:
                res.append(';');
                gch = 0;
                index--;
                break;
            }
            break;
          // Unknown cells are copied unchanged.
          default:
            res.append(ch);
            gch = 0;
            break;
        }
      }
    }
    // Flushes a consonant still pending at the end of input as its column-5 form.
    if (gch != 0) {
      gch = (char) (((gch + 575) * 8) + 5);
      res.append(gch);
    }
    return res.toString();
  }
}
