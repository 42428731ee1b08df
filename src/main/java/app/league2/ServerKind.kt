/*
 * Server kinds with fixed numeric ids, which are not contiguous (101, 10000 and others).
 */
package app.league2

enum class ServerKind(val id: Long) {
    CLUB(1),
    CLUB7(2),
    TRONEO(3),
    ONET(4),
    INTERIA(5),
    SALOON(101),
    EVOLUTION(106),
    SPOLECZNOSC(107),
    ZEUS(10000),
    TRANSLATE(10001);

    companion object
}
