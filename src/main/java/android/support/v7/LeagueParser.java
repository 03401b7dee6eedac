/*
 * Builds a TimedRecord from a JSON object, with a Clock supplied by the caller.
 */
package android.support.v7;

interface LeagueParser {

	TimedRecord parse(Clock clock, org.json.b json);

}
