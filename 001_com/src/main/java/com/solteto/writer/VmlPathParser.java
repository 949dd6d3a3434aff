/*
 * Turns a VML path string into an array of path commands and an array of coordinate points. The
 * constructor runs parse, a small state machine that gathers characters in a shared buffer;
 * flushToken turns the buffer into a command and flushArgument turns it into a coordinate, each
 * appending to its list. flushToken also rewrites the previous command with its point count, and
 * flushArgument offsets operands of relative commands by the tracked current position. After
 * parsing, commands are copied to an array and operands are paired as x,y.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

import java.util.ArrayList;

class VmlPathParser {
    /**
     * Indices 0..2 are returned as command types by commandIndex and mark the only relative
     * commands in isRelativeCommand.
     */
    private static final AttributeIndex PATH_OPS = new AttributeIndex("r", "v", "t");
    private boolean isRelative;
    private int currentX;
    private int currentY;
    /**
     * Number of operands read since the current command started; halved, it gives the point count.
     */
    private int argCount;
    private StringBuilder buffer = new StringBuilder();
    private ArrayList tokens = new ArrayList();
    private ArrayList operands = new ArrayList();
    private PathCommand[] segments;
    private Position[] curves;

    VmlPathParser(String path) {
        this.parse(path);
        this.segments = new PathCommand[this.tokens.size()];

        int index;
        for (index = 0; index < this.tokens.size(); ++index) {
            this.segments[index] = (PathCommand) this.tokens.get(index);
        }

        // Operands are paired in order and a last unpaired one is dropped, so 5 operands give 2
        // positions.
        this.curves = new Position[this.operands.size() / 2];

        for (index = 0; index < this.operands.size() / 2; ++index) {
            this.curves[index] = new Position((Coordinate) this.operands.get(index * 2), (Coordinate) this.operands.get(index * 2 + 1));
        }

    }

    /**
     * Type 3 always gives 1; otherwise the points are divided by the command's points per command,
     * so 6 points at 3 per command give 2, and 0 points per command gives 0.
     */
    private static int computeScale(PathCommand command, int pointCount) {
        switch (command.getType()) {
            case 3:
                return 1;
            default:
                int perCommand = command.getPointsPerCommand();
                return perCommand > 0 ? pointCount / perCommand : 0;
        }
    }

    static Coordinate parseCoordinate(String text) {
        Coordinate coordinate;
        if (Strings.isNotEmpty(text)) {
            boolean isFormula = false;
            if (text.startsWith("@")) {
                isFormula = true;
                text = StringUtils.stripLeading(text, '@');
            }

            coordinate = new Coordinate(Formats.parseIntTrimmed(text), isFormula);
        } else {
            coordinate = new Coordinate();
        }

        return coordinate;
    }

    /**
     * At the end of input an unfinished operand (states 2 and 3) is flushed and an 'e' command is
     * appended; in states 0 and 1 only the buffered text is flushed as a command.
     */
    private void flushPending(int state) {
        switch (state) {
            case 2:
            case 3:
                this.flushArgument();
                this.buffer.append('e');
            default:
                this.flushToken();
        }
    }

    private void parse(String path) {
        // states: 0 after a comma, 1 reading a command, 2 after '@', 3 reading a number
        int state = 1;

        for (int index = 0; index < path.length(); ++index) {
            char ch = path.charAt(index);
            // From state 1 the buffered command is closed before the number starts, and in state 2
            // the digits join the '@' formula text. Characters that match no branch, such as
            // spaces or '.', are skipped without ending a token, so "10 20" reads as 1020.
            if (Character.isDigit(ch) || ch == '-') {
                switch (state) {
                    case 0:
                        state = 3;
                    case 3:
                        break;
                    case 1:
                        this.flushToken();
                        state = 3;
                        break;
                    default:
                        break;
                }

                this.buffer.append(ch);
            } else if (Character.isLowerCase(ch)) {
                switch (state) {
                    case 0:
                        this.flushArgument();
                        break;
                    case 1:
                        if (isCommand(this.buffer.toString())) {
                            this.flushToken();
                        }
                        break;
                    case 2:
                    case 3:
                        this.flushArgument();
                        break;
                    default:
                        break;
                }

                state = 1;
                this.buffer.append(ch);
            } else if (ch == ',') {
                switch (state) {
                    case 1:
                        this.flushToken();
                        break;
                    default:
                        break;
                }

                this.flushArgument();
                state = 0;
            } else if (ch == '@') {
                switch (state) {
                    case 1:
                        this.flushToken();
                        break;
                    case 2:
                    case 3:
                        this.flushArgument();
                        break;
                    default:
                        break;
                }

                state = 2;
                this.buffer.append(ch);
            }
        }

        this.flushPending(state);
    }

    private void flushToken() {
        if (this.tokens.size() > 0) {
            PathCommand last = (PathCommand) this.tokens.get(this.tokens.size() - 1);
            // The previous command is replaced by one carrying its scale; a command followed by 4
            // operands is rescaled with 2 points.
            this.tokens.set(this.tokens.size() - 1, new PathCommand(last.getType(), computeScale(last, this.argCount / 2)));
        }

        String text = this.buffer.toString();
        this.buffer.setLength(0);
        PathCommand command = new PathCommand(commandIndex(text), 0);
        ListUtils.add(this.tokens, command);
        // Relative mode is decided per command and applies to every operand until the next
        // command.
        this.isRelative = isRelativeCommand(text);
        this.argCount = 0;
    }

    private static boolean isCommand(String text) {
        return commandIndex(text) != -1;
    }

    private static int commandIndex(String text) {
        switch (PATH_OPS.indexOf(text)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return VmlEnums.parsePathCommand(text);
        }
    }

    private void flushArgument() {
        String text = this.buffer.toString();
        this.buffer.setLength(0);
        Coordinate coordinate = parseCoordinate(text);
        // Operands alternate x and y, so odd positions are y values.
        boolean isY = Strings.isOdd((long) this.argCount);
        // Relative numeric operands are offset by the current X or Y. Only the last point of each
        // command (the end point of a curve, whose control points share its start) updates it.
        // Relative formula operands are kept as they are.
        if (this.isRelative) {
            if (!text.startsWith("@")) {
                // With 3 points per command, the operands at argCount 4 and 5 give (2 + 1) % 3 ==
                // 0 and move the pen; a current X of 100 plus an operand of 10 then gives 110.
                boolean isEnd = (this.argCount / 2 + 1) % ((PathCommand) this.tokens.get(this.tokens.size() - 1)).getPointsPerCommand() == 0;
                if (isY) {
                    coordinate = new Coordinate(coordinate.getValue() + this.currentY);
                    if (isEnd) {
                        this.currentY = coordinate.getValue();
                    }
                } else {
                    coordinate = new Coordinate(coordinate.getValue() + this.currentX);
                    if (isEnd) {
                        this.currentX = coordinate.getValue();
                    }
                }
            }
        } else if (isY) {
            this.currentY = coordinate.getValue();
        } else {
            this.currentX = coordinate.getValue();
        }

        ListUtils.add(this.operands, coordinate);
        ++this.argCount;
    }

    private static boolean isRelativeCommand(String text) {
        boolean relative = false;
        switch (PATH_OPS.indexOf(text)) {
            case 0:
            case 1:
            case 2:
                relative = true;
            default:
                return relative;
        }
    }

    PathCommand[] getSegments() {
        return this.segments;
    }

    Position[] getCurves() {
        return this.curves;
    }
}
