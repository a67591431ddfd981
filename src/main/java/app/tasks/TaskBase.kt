/*
 * An open base class with no state or members of its own.
 */
package app.tasks

open class TaskBase
