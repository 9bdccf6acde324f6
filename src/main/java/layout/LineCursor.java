/*
 * Mutable state for one pass of line breaking over a text string. Positions are char indices into
 * text. lineStart marks where the current line begins, position is the scan point, and mark is a
 * saved position. getLineText and getRemainder slice text from lineStart, so text must be set
 * first and the indices must stay within its length, or substring throws. reset clears only the
 * per-line flags and width. advanceRepeat and isRepeating count how often the same line start is
 * seen in a row.
 */
package layout;

public class LineCursor {

	private boolean marked;
	private int width;
	private boolean inWord;
	private int indent;
	private boolean forced;
	private String text;
	private int lineStart;
	private int position;
	private int mark;
	private boolean reachedEnd;
	private boolean hyphenated;
	private boolean endsWithBreak;
	private boolean crossesLine;
	private int lastMark;
	private int repeatCount;

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setReachedEnd(boolean reachedEnd) {
		this.reachedEnd = reachedEnd;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLineStart(int lineStart) {
		this.lineStart = lineStart;
	}

	public void setInWord(boolean inWord) {
		this.inWord = inWord;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void applyAction(LineBreaker.Action action) {
		switch (action) {
		default:
			break;
		}
	}

	public String getLineText() {
		// A newline just before position is left out of the line text. Example: text "ab\ncd",
		// lineStart 0, position 3 gives "ab".
		if ((this.position > 0) && (this.text.charAt(this.position - 1) == '\n')) {
			return this.text.substring(this.lineStart, this.position - 1);
		}
		return this.text.substring(this.lineStart, this.position);
	}

	public int getPosition() {
		return this.position;
	}

	public int getLength() {
		return this.text.length();
	}

	public String getText() {
		return this.text;
	}

	public int getWidth() {
		return this.width;
	}

	public int getLineStart() {
		return this.lineStart;
	}

	public String getRemainder() {
		return this.text.substring(this.lineStart);
	}

	public int getIndent() {
		return this.indent;
	}

	public boolean isHyphenated() {
		return this.hyphenated;
	}

	public boolean isEndsWithBreak() {
		return this.endsWithBreak;
	}

	public boolean isAtEnd() {
		// This is computed from position, separate from the reachedEnd flag, which callers set
		// themselves.
		return this.position == getText().length();
	}

	public boolean isCrossesLine() {
		return this.crossesLine;
	}

	public boolean isMarked() {
		return this.marked;
	}

	public boolean isReachedEnd() {
		return this.reachedEnd;
	}

	public boolean isInWord() {
		return this.inWord;
	}

	public void advanceRepeat() {
		// Example: line starts 4, 4, 4 give counts 1, 2, 3, and a following 9 sets lastMark to 9
		// and the count to 1. A first call at line start 0 matches the initial lastMark 0 and also
		// gives 1.
		if (getLineStart() == this.lastMark) {
			this.repeatCount += 1;
		} else {
			this.lastMark = getLineStart();
			this.repeatCount = 1;
		}
	}

	public boolean isRepeating() {
		// True from the sixth call in a row at the same line start.
		return this.repeatCount > 5;
	}

	/**
	 * Text, position, lineStart, mark, lastMark and repeatCount survive a reset.
	 */
	public void reset() {
		this.indent = 0;
		this.inWord = false;
		this.reachedEnd = false;
		this.hyphenated = false;
		this.endsWithBreak = false;
		this.width = 0;
		this.forced = false;
		this.crossesLine = false;
		this.marked = false;
	}

	public void restoreMark() {
		// Goes back to the last saveMark, or to 0 if none was saved.
		this.position = this.mark;
	}

	public void saveMark() {
		this.mark = this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setHyphenated(boolean hyphenated) {
		this.hyphenated = hyphenated;
	}

	public void setEndsWithBreak(boolean endsWithBreak) {
		this.endsWithBreak = endsWithBreak;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public void setCrossesLine(boolean crossesLine) {
		this.crossesLine = crossesLine;
	}

	public static enum BreakState {

		CHAR_BREAKING_NEED_NEW_LINE,
		WORD_BREAKING_NEED_NEW_LINE,
		CHAR_BREAKING_UNBREAKABLE,
		WORD_BREAKING_UNBREAKABLE,
		CHAR_BREAKING_FOUND_WORD_BREAK,
		CHAR_BREAKING_FINISHED,
		WORD_BREAKING_FINISHED;

	}

}
