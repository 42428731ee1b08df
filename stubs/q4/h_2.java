// Stand-in for the minified media library Subtitle that app/subtitles names q4.h_2 (the subtitle
// interface app/subtitle names text.Subtitle).
package q4;

public interface h_2 extends text.Subtitle {
}
