// Stand-in for a command that a plug-in declared; the plug-in reads nothing of it.
package org.bukkit.command;

public class Command {
}
