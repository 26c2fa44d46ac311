package pipeline

import reactive.TaskScheduler

class PipelineConfig

/** Runs work set up by [config] on [scheduler]. */
class Pipeline(@JvmField val config: PipelineConfig, @JvmField val scheduler: TaskScheduler)
