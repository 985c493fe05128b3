/*
 * Starts a new StandInServer on an empty temporary folder before each test, plays players, menu
 * clicks, commands and ticks as typed lines, and judges the plug-in by the exact lines each
 * receiver is shown in server.log. Menu slots are picked by index, so tests depend on join order
 * and on which players a menu lists. Times are in ticks, 20 a second.
 */
package com.privevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the plug-in, played through the stand-in server as typed lines. */
class ManhuntJobsTest {
    @TempDir
    File dataFolder;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // The constructor makes this server the target of Bukkit's static calls, so board() reads
        // this test's scoreboard.
        server = new StandInServer(dataFolder);
        server.start();
    }

    void run(String... lines) {
        for (String line : lines) server.line(line);
    }

    void assertShown(String... lines) {
        for (String line : lines) assertTrue(server.log.contains(line), line);
    }

    void assertNotShown(String... lines) {
        for (String line : lines) assertFalse(server.log.contains(line), line);
    }

    /**
     * Returns what was logged after the last occurrence of line; an absent line gives lastIndexOf
     * -1 and so the whole log.
     */
    List<String> shownAfter(String line) {
        return server.log.subList(server.log.lastIndexOf(line) + 1, server.log.size());
    }

    /**
     * E.g. "Bob: title 'Time Remaining' subtitle '30:00'" yields "30:00", cutting the prefix and
     * the closing quote.
     */
    List<String> subtitles(String receiver, String title) {
        String start = receiver + ": title '" + title + "' subtitle '";
        return server.log.stream().filter(l -> l.startsWith(start))
                .map(l -> l.substring(start.length(), l.length() - 1)).collect(Collectors.toList());
    }

    static Scoreboard board() {
        return Bukkit.getScoreboardManager().getMainScoreboard();
    }

    @Test
    void loadWritesConfigRegistersCommandsAndSetsUpTeams() {
        assertTrue(new File(dataFolder, "config.yml").exists());
        assertNotNull(board().getTeam("PriveVik_Hunters"));
        assertNotNull(board().getTeam("PriveVik_Runners"));
        run("join Admin op", "Admin /mh", "Admin /mhanc Hi", "Admin /manhunt stop");
        assertShown("Admin:  /mh start - Start the manhunt timer", "Admin: title '' subtitle 'Hi'",
                "Admin: ✔ Manhunt sequence aborted.");
    }

    @Test
    void helpShowsAdminLinesToAdminsAndTheCompassLineToHunters() {
        // Bob, in slot 1, becomes hunter; Cara's unknown subcommand still brings the help header.
        run("join Admin op", "join Bob", "join Cara", "Admin /mh hunter add", "click Admin 1", "Bob /mh help", "Cara /mh dance");
        assertShown("Bob:  /mh compass - Get tracker compass", "Cara: ---------------- PriveVik v1.1 ----------------");
        assertNotShown("Cara:  /mh compass - Get tracker compass", "Bob:  /mh start - Start the manhunt timer");
    }

    @Test
    void adminSubcommandsNeedThePermissionAPlayerAndAdd() {
        // The bare line is the console's; the 20 ticks give a wrongly started game time to show
        // its release title.
        run("join Admin op", "join Bob", "Bob /mh start", "/mh hunter add", "Admin /mh hunter", "tick 20");
        assertShown("Bob: ✕ Unknown command or insufficient permissions.", "Console: This command is player-only.",
                "Admin: ✕ Usage: /mh hunter add");
        assertNotShown("Bob: title 'MANHUNT START' subtitle 'Hunters released!'");
    }

    @Test
    void hunterMenuClickGivesTheRoleAndReopensWithoutThem() {
        // Slot 5 is empty, so that click must log nothing: the listing is still the log's whole
        // tail.
        run("join Admin op", "join Bob", "Admin /mh hunter add", "click Admin 5");
        assertEquals(List.of("Admin:   slot 0: Admin", "Admin:   slot 1: Bob"), shownAfter("Admin: opens menu 'PriveVik: Add Hunter'"));
        // The one tick runs the reopen the click scheduled; list then shows Bob with the hunter
        // prefix.
        run("click Admin 1", "tick", "list");
        assertShown("Bob: You are now a HUNTER.");
        assertEquals(List.of("Admin:   slot 0: Admin", "list: Admin", "list: [Hunter] Bob"),
                shownAfter("Admin: opens menu 'PriveVik: Add Hunter'"));
        assertNotShown("Admin: picks up Bob");
    }

    @Test
    void firstRunnerBecomesTheLead() {
        // With no tick between them both clicks land on the first menu, slot 2 Cara then slot 1
        // Bob; Cara, added first, stays lead.
        run("join Admin op", "join Bob", "join Cara", "Admin /mh runner add", "click Admin 2", "click Admin 1", "list");
        assertShown("Cara: You are now a RUNNER.", "Bob: You are now a RUNNER.", "Console: New LEAD RUNNER: Cara",
                "list: [Runner] Bob", "list: [Runner] Cara");
        assertNotShown("Console: New LEAD RUNNER: Bob");
    }

    @Test
    void leadMenuListsRunnersAndTurnsHuntersCompasses() {
        // Admin takes the hunter role from slot 0; the lead menu below expects the runner clicks
        // at slots 0 and 1 to have chosen Bob and Cara.
        run("join Admin op", "join Bob", "join Cara", "Admin /mh hunter add", "click Admin 0",
                "Admin /mh runner add", "click Admin 0", "click Admin 1", "move Cara world 7 64 7", "Admin /mh lead add");
        assertEquals(List.of("Admin:   slot 0: Bob (Role: Runner)", "Admin:   slot 1: Cara (Role: Runner)"),
                shownAfter("Admin: opens menu 'PriveVik: Set Lead'"));
        run("click Admin 1");
        // The hunter's compass turns at once, without a tick.
        assertShown("Console: New LEAD RUNNER: Cara", "Admin: compass points at world 7 64 7");
    }

    @Test
    void gameCountsDownRevealsTheLeadAndPullsRunnersToAHunter() throws Exception {
        // This takes effect only while the plug-in has not yet called getConfig, which reads the
        // file on first use.
        Files.writeString(new File(dataFolder, "config.yml").toPath(),
                "timers:\n  max-duration-seconds: 2100\n  coord-reveal-start-seconds: 600\n");
        run("join Admin op", "join Bob", "Admin /mh hunter add", "click Admin 0", "Admin /mh runner add", "click Admin 0",
                "move Bob world 5 64 9", "Admin /mh start", "Admin /mh start", "tick 42020");
        assertEquals(List.of("Hunters released!"), subtitles("Bob", "MANHUNT START"));
        assertShown("Bob: hears ENTITY_ENDER_DRAGON_GROWL", "Bob: Manhunt stopped.", "Bob: teleported to world 0 64 0");
        // A 2100-second game is 35 minutes, so marks are expected every five minutes from 30:00
        // down to 05:00.
        assertEquals(List.of("30:00", "25:00", "20:00", "15:00", "10:00", "05:00"), subtitles("Bob", "Time Remaining"));
        assertEquals(List.of("X:5 Y:64 Z:9", "X:5 Y:64 Z:9"), subtitles("Bob", "RUNNER COORDS"));
    }

    @Test
    void stopEndsTheGameAndClearsRoles() {
        run("join Admin op", "join Bob", "Admin /mh hunter add", "click Admin 1", "Admin /mh start", "Admin /mh stop",
                "Bob /mh compass", "list");
        assertShown("Bob: Manhunt stopped.", "Admin: ✔ Manhunt sequence aborted.",
                "Bob: ✕ Only Hunters can request a tracking compass.", "list: Bob");
    }

    @Test
    void compassGoesToHuntersOnly() {
        run("join Admin op", "join Bob", "Admin /mh hunter add", "click Admin 1", "Bob /mh compass", "Admin /mh compass", "/mh compass");
        assertShown("Bob: receives Tracker Compass (Points to the Lead Runner)", "Bob: Compass received.",
                "Admin: ✕ Only Hunters can request a tracking compass.", "Console: ✕ Console cannot use this.");
    }

    @Test
    void trackingPointsAtTheLeadOrSaysWhereTheyAre() {
        // No runner exists yet, so tracking reports the signal lost; each step waits 20 ticks
        // before checking.
        run("join Admin op", "join Bob", "Admin /mh hunter add", "click Admin 0", "Admin /mh start", "tick 20");
        assertShown("Admin: ACTION_BAR: Signal Lost (Runner Offline)");
        run("Admin /mh runner add", "click Admin 0", "move Bob world 3 64 4", "tick 20");
        assertShown("Admin: compass points at world 3 64 4");
        run("move Bob world_nether 3 64 4", "tick 20");
        assertShown("Admin: ACTION_BAR: Runner is in: world_nether");
    }

    @Test
    void announcementGoesToEveryoneFromAdminsOnly() {
        run("join Admin op", "join Bob", "Admin /mhanc Run now", "Admin /manhuntanc", "Bob /mhanc hi");
        assertShown("Bob: title '' subtitle 'Run now'", "Bob: hears ENTITY_EXPERIENCE_ORB_PICKUP",
                "Admin: ✕ Usage: /manhuntanc <message>", "Bob: ✕ You do not have permission.");
    }

    @Test
    void tabOffersWhatTheSenderMayUse() {
        // Bob, no admin, completing "" gets help; Admin's "h" keeps help and hunter; "LEAD " is
        // lower-cased and offers add; Bob after "hunter " gets nothing; as hunter Bob gets help
        // compass.
        run("join Admin op", "join Bob", "tab Bob /mh ", "tab Admin /mh h", "tab Admin /mh LEAD ", "tab Bob /mh hunter ",
                "Admin /mh hunter add", "click Admin 1", "tab Bob /mh ");
        assertEquals(List.of("Bob: tab: help", "Admin: tab: help hunter", "Admin: tab: add", "Bob: tab: ", "Bob: tab: help compass"),
                server.log.stream().filter(l -> l.contains(": tab: ")).collect(Collectors.toList()));
    }

    @Test
    void quittingLeadHandsOverAndTheLastRunnerStopsTheGame() {
        // Both clicks hit one menu: Bob becomes runner and lead, then Cara runner; Bob's quit
        // passes the lead to Cara, and Cara's quit leaves no runner.
        run("join Admin op", "join Bob", "join Cara", "Admin /mh runner add", "click Admin 1", "click Admin 2",
                "Admin /mh start", "quit Bob");
        assertShown("Console: New LEAD RUNNER: Cara");
        run("quit Cara");
        assertShown("Console: No runners left!", "Admin: Manhunt stopped.");
    }

    @Test
    void teamsServeTheNextGameAfterAStopAndAreGoneAfterDisable() {
        run("join Admin op", "join Bob", "join Cara", "Admin /mh runner add", "click Admin 2", "Admin /mh start",
                "Admin /mh stop", "Admin /mh hunter add", "click Admin 1", "list", "quit Bob", "Admin /mh start");
        assertShown("list: [Hunter] Bob");
        server.stop();
        // Counted over the whole log, /mh stop included, so exactly one more stop message must
        // appear by the time disable returns.
        assertEquals(2, server.log.stream().filter("Admin: Manhunt stopped."::equals).count());
        assertNull(board().getTeam("PriveVik_Hunters"));
        assertNull(board().getTeam("PriveVik_Runners"));
    }

    @Test
    void halfHourMarksCountFromTheConfiguredDuration() throws Exception {
        Files.writeString(new File(dataFolder, "config.yml").toPath(), "timers:\n  max-duration-seconds: 5400\n");
        // 5400 seconds is 90 minutes; 36020 ticks are 1801 seconds, just past the first half hour,
        // when 60:00 remain.
        run("join Admin op", "Admin /mh start", "tick 36020");
        assertEquals(List.of("60:00"), subtitles("Admin", "Time Remaining"));
    }
}
